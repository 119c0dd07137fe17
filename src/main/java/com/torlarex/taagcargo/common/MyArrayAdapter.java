package com.torlarex.taagcargo.common;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * Spinner adapter whose last entry is the hint: the spinner shows it, with the hint text, while
 * nothing is chosen, and the drop-down does not offer it.
 */
public class MyArrayAdapter<T> extends ArrayAdapter<T> {

    private String hint = "";

    public MyArrayAdapter(Context context, int resource, List<T> objects) {
        super(context, resource, objects);
    }

    public void setHint(String hint) {
        this.hint = hint;
    }

    @Override
    public int getCount() {
        return Math.max(super.getCount() - 1, 0);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView view = (TextView) super.getView(position, convertView, parent);
        view.setHint(position == getCount() ? hint : null);
        return view;
    }
}
