package com.Brivira.blockedNumber.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.Brivira.blockedNumber.R;

import java.util.List;

/**
 * Rows of the block list: name, number and the call and SMS flags. It keeps the lists it is given,
 * so a screen that refills them and calls invalidateViews shows the new rows. Each row view is
 * tagged with its database id.
 */
public class CustomAdaptor extends BaseAdapter {

    protected final Context context;
    private final List<String> names;
    private final List<String> numbers;
    private final List<String> calls;
    private final List<String> smses;
    private final List<Integer> ids;

    public CustomAdaptor(Context context, List<String> names, List<String> numbers, List<String> calls,
                         List<String> smses, List<Integer> ids) {
        this.context = context;
        this.names = names;
        this.numbers = numbers;
        this.calls = calls;
        this.smses = smses;
        this.ids = ids;
    }

    @Override
    public int getCount() {
        return names.size();
    }

    @Override
    public Object getItem(int position) {
        return names.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.list_row, parent, false);
        ((TextView) row.findViewById(R.id.textRowName)).setText(names.get(position));
        ((TextView) row.findViewById(R.id.textRowNumber)).setText(numbers.get(position));
        ((TextView) row.findViewById(R.id.textRowDetail)).setText(detail(position));
        if (ids != null) {
            row.setTag(ids.get(position));
        }
        return row;
    }

    /** The third line of a row. */
    protected String detail(int position) {
        return context.getString(R.string.call) + ": " + calls.get(position) + "   "
                + context.getString(R.string.sms) + ": " + smses.get(position);
    }
}
