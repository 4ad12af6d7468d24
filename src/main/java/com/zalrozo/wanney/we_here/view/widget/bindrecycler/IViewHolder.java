package com.zalrozo.wanney.we_here.view.widget.bindrecycler;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * One row type of an XRecyclerViewAdapter: the layout of the row and the XViewHolder that binds
 * it.
 */
public abstract class IViewHolder {

    /**
     * Builds the holder for a row inflated from getLayout().
     */
    protected abstract XViewHolder create(View view, RecyclerView.Adapter adapter);

    public abstract int getLayout();
}
