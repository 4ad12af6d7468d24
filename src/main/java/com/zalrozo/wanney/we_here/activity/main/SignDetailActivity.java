/*
 * Lists entries held by the shared RealTimeData instance and keeps the screen in step with it.
 * initView takes RealTimeData's list as dataSource, picks the content or empty view, subscribes as
 * a RealTimeUpdateDataNote and binds the adapter. updateList is the callback that refills and
 * redraws. onDestroy removes the subscription. refreshData only ends any refresh or load-more
 * animation, because data arrives through updateList rather than from a request.
 */
package com.zalrozo.wanney.we_here.activity.main;

import android.os.Bundle;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zalrozo.wanney.we_here.R;
import com.zalrozo.wanney.we_here.activity.ZBaseActivity;
import com.zalrozo.wanney.we_here.util.RealTimeData;
import com.zalrozo.wanney.we_here.view.holder.SignDetailHolder;
import com.zalrozo.wanney.we_here.view.widget.bindrecycler.XRecyclerView;
import com.zalrozo.wanney.we_here.view.widget.bindrecycler.XRecyclerViewAdapter;

public class SignDetailActivity extends ZBaseActivity implements RealTimeData.RealTimeUpdateDataNote {
    @BindView(R.id.mCommonRecyclerView)
    XRecyclerView mRecyclerView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        initStatusLayout(R.layout.activity_sign_detail);
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        initView();
    }

    private void initView() {
        XRecyclerViewAdapter adapter = mRecyclerView.getAdapter();
        // dataSource is reassigned to the list from getList before the adapter is bound, so the
        // adapter works with that list object.
        dataSource = RealTimeData.getInstance(this).getList();
        if (dataSource.size() > 0) {
            showContent();
        } else {
            showEmptyData();
        }
        RealTimeData.getInstance(this).subscibeDataNote(this);
        adapter.bindHolder(new SignDetailHolder(), dataSource);
        adapter.notifyDataSetChanged();
        setTitle(getResources().getString(R.string.act_sign_detail_title));
    }

    @Override
    protected void refreshData() {
        if (smartRefreshLayout != null) {
            if (smartRefreshLayout.isRefreshing()) {
                smartRefreshLayout.finishRefresh();
            }
            if (smartRefreshLayout.isLoading()) {
                smartRefreshLayout.finishLoadmore();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unsubscribing here stops RealTimeData from calling updateList on a destroyed activity.
        RealTimeData.getInstance(this).discribeDataNote(this);
    }

    @Override
    public void updateList() {
        // Refills the bound list from RealTimeData so the empty view matches it, then redraws.
        dataSource.clear();
        dataSource.addAll(RealTimeData.getInstance(this).getList());
        if (dataSource.size() > 0) {
            showContent();
        } else {
            showEmptyData();
        }
        mRecyclerView.getAdapter().notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
    }
}
