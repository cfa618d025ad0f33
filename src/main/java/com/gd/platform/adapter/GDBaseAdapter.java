/*
 * Gives list adapters count, item and id handling over a list supplied by the caller. Subclasses
 * add getView. The list is kept by reference, so changes the owner makes to it show after
 * notifyDataSetChanged.
 */
package com.gd.platform.adapter;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * List adapter over the caller's list; subclasses build the rows.
 */
public abstract class GDBaseAdapter<T> extends BaseAdapter {

    protected Context context;
    protected final List<T> list;

    public GDBaseAdapter(Context context, List<T> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        // A null list is reported as empty, so no rows are ever requested from it.
        return list == null ? 0 : list.size();
    }

    @Override
    public T getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so they do not stay with an item when the list changes.
        return position;
    }
}
