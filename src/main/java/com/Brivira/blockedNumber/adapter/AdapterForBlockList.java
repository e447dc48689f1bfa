package com.Brivira.blockedNumber.adapter;

import android.content.Context;

import java.util.List;

/**
 * Rows of the blocked-calls list: name, number and the date of the blocked call, each row view
 * tagged with the record's id.
 */
public class AdapterForBlockList extends CustomAdaptor {

    private final List<String> dates;

    public AdapterForBlockList(Context context, List<String> names, List<String> numbers, List<String> dates,
                               List<Integer> ids) {
        super(context, names, numbers, null, null, ids);
        this.dates = dates;
    }

    @Override
    protected String detail(int position) {
        return dates.get(position);
    }
}
