package com.zalrozo.wanney.we_here.view.widget.bindrecycler;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * RecyclerView that comes with its XRecyclerViewAdapter, so callers take getAdapter() and bind a
 * holder to it. Rows are a vertical list unless a layout manager is set, in XML or later.
 */
public class XRecyclerView extends RecyclerView {

    public XRecyclerView(Context context) {
        super(context);
        init(context);
    }

    public XRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public XRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        if (getLayoutManager() == null) {
            setLayoutManager(new LinearLayoutManager(context));
        }
        setAdapter(new XRecyclerViewAdapter());
    }

    @Override
    public XRecyclerViewAdapter getAdapter() {
        return (XRecyclerViewAdapter) super.getAdapter();
    }
}
