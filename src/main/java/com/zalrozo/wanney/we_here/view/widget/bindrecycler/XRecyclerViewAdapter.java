package com.zalrozo.wanney.we_here.view.widget.bindrecycler;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Adapter of XRecyclerView. bindHolder gives it the row type and the list; the list is kept, not
 * copied, so callers change it and call notifyDataSetChanged.
 */
public class XRecyclerViewAdapter extends RecyclerView.Adapter<XViewHolder> {

    private IViewHolder iViewHolder;
    private List dataSource;

    public void bindHolder(IViewHolder iViewHolder, List dataSource) {
        this.iViewHolder = iViewHolder;
        this.dataSource = dataSource;
    }

    @Override
    public XViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(iViewHolder.getLayout(), parent, false);
        return iViewHolder.create(view, this);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(XViewHolder holder, int position) {
        holder.bindData(dataSource.get(position));
    }

    /**
     * No rows until a holder and a list are bound.
     */
    @Override
    public int getItemCount() {
        if (iViewHolder == null || dataSource == null) {
            return 0;
        }
        return dataSource.size();
    }
}
