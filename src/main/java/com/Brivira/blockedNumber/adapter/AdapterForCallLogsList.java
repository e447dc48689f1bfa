package com.Brivira.blockedNumber.adapter;

import android.content.Context;

import java.util.List;

/**
 * Rows of the device call log: the cached name (or "Unknown") and the number.
 */
public class AdapterForCallLogsList extends CustomAdaptor {

    public AdapterForCallLogsList(Context context, List<String> names, List<String> numbers) {
        super(context, names, numbers, null, null, null);
    }

    @Override
    protected String detail(int position) {
        return "";
    }
}
