package com.zalrozo.wanney.we_here.view.widget.bindrecycler;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Holder of one row. The row's views are looked up once in initView; onBindData fills them with
 * the row's item, which also stays in itemData. A tap on the row goes to onClick with rootView.
 */
public abstract class XViewHolder<T> extends RecyclerView.ViewHolder implements View.OnClickListener {

    protected View rootView;
    protected Context mContext;
    protected T itemData;
    protected RecyclerView.Adapter adapter;

    public XViewHolder(View itemView, RecyclerView.Adapter adapter) {
        super(itemView);
        this.rootView = itemView;
        this.mContext = itemView.getContext();
        this.adapter = adapter;
        itemView.setOnClickListener(this);
        initView(itemView);
    }

    protected abstract void initView(View rootView);

    protected abstract void onBindData(T itemData);

    /**
     * Called by XRecyclerViewAdapter for the item at this row's position.
     */
    void bindData(T itemData) {
        this.itemData = itemData;
        onBindData(itemData);
    }
}
