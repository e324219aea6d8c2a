/*
 * Fills itself with the adapter's views and leaves placement to FlowLayout.
 */
package com.dormenex.userside.view.search;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A FlowLayout whose children are the views of its TagAdapter.
 */
public class TagFlowLayout extends FlowLayout {
    private TagAdapter adapter;

    public TagFlowLayout(Context context) {
        super(context);
    }

    public TagFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * attach runs before rebuild, so later notifyDataChanged calls reach this layout.
     */
    public void setAdapter(TagAdapter adapter) {
        this.adapter = adapter;
        adapter.attach(this);
        rebuild();
    }

    @SuppressWarnings("unchecked")
    void rebuild() {
        // Every rebuild discards all children and asks the adapter for fresh views; views are not
        // reused.
        removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            addView(adapter.getView(this, i, adapter.getItem(i)));
        }
    }
}
