/*
 * Supplies a TagFlowLayout with its item count, items and one view per item. It can rebuild that
 * layout on demand.
 */
package com.dormenex.userside.view.search;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Gives a TagFlowLayout one view per item.
 */
public abstract class TagAdapter<T> {
    /**
     * The list is held by reference, and changes to it show only after notifyDataChanged.
     */
    private List<T> data;
    private TagFlowLayout layout;

    public TagAdapter(List<T> data) {
        this.data = data;
    }

    public abstract View getView(FlowLayout parent, int position, T t);

    /**
     * Replaces the list without rebuilding; call notifyDataChanged afterwards.
     */
    public void setData(List<T> data) {
        this.data = data;
    }

    public int getCount() {
        // A null list counts as empty.
        return data == null ? 0 : data.size();
    }

    public T getItem(int position) {
        return data.get(position);
    }

    /** Rebuilds the tags of the layout showing this adapter. */
    public void notifyDataChanged() {
        if (layout != null) {
            layout.rebuild();
        }
    }

    /**
     * Set by TagFlowLayout.setAdapter. An adapter feeds one layout, and a later attach replaces
     * the earlier one.
     */
    void attach(TagFlowLayout layout) {
        this.layout = layout;
    }
}
