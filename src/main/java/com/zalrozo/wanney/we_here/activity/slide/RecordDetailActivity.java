/*
 * Lists the detail records of one activity within a course. initView binds RecordDetailHolder to
 * the inherited dataSource, reads title, activityId and courseId from the launching intent, and
 * starts a single request. The success callback appends the parsed entries and switches to the
 * content view or the empty view.
 */
package com.zalrozo.wanney.we_here.activity.slide;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zalrozo.wanney.we_here.R;
import com.zalrozo.wanney.we_here.activity.ZBaseActivity;
import com.zalrozo.wanney.we_here.model.entity.HistorySignApi;
import com.zalrozo.wanney.we_here.model.http.ApiClient;
import com.zalrozo.wanney.we_here.view.holder.RecordDetailHolder;
import com.zalrozo.wanney.we_here.view.widget.bindrecycler.XRecyclerView;
import com.zalrozo.wanney.we_here.view.widget.bindrecycler.XRecyclerViewAdapter;

import java.util.List;

/**
 * 签到历史详情页
 */

public class RecordDetailActivity extends ZBaseActivity {

    @BindView(R.id.mCommonRecyclerView) XRecyclerView mRecyclerView;

    private String activityId;
    private String courseId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate and ButterKnife.bind, which needs mRecyclerView
        // to be present in it.
        initStatusLayout(R.layout.activity_sign_detail);
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        initView();
    }

    private void initView() {
        XRecyclerViewAdapter adapter = mRecyclerView.getAdapter();
        // The holder is bound to dataSource before any data arrives, so later additions need only
        // notifyDataSetChanged.
        adapter.bindHolder(new RecordDetailHolder(), dataSource);
        adapter.notifyDataSetChanged();

        Intent intent = getIntent();
        String title = intent.getStringExtra("title");
        // Without a title extra, the default title stays.
        if (title != null) setTitle(title);

        activityId = intent.getStringExtra("activityId");
        courseId = intent.getStringExtra("courseId");
        loadData();
        showLoadingView();
    }

    @Override
    protected void loadData() {
        super.loadData();
        if (activityId != null && courseId != null) {
            // The detail request is sent only when both ids came with the intent; otherwise
            // nothing is requested.
            HistorySignApi api = HistorySignApi.getActivityDetail(this, courseId, activityId, 0);
            ApiClient.getRequest(this, api);
        }
    }

    @Override
    public void networkCodeSuccessDealWithModel(Object model, String requestTag, int totalPage) {
        super.networkCodeSuccessDealWithModel(model, requestTag, totalPage);
        List<HistorySignApi.ActivityDetailEntity> list = HistorySignApi
                .getActDetailEntityFromNet(model);
        if (list != null) {
            // Entries are appended rather than replaced, so every successful response adds to what
            // is already listed.
            dataSource.addAll(list);
            mRecyclerView.getAdapter().notifyDataSetChanged();
            // A non-empty list shows content. An empty list, or a null one, ends in the empty
            // view.
            if (dataSource.size() > 0) {
                showContent();
            } else {
                showEmptyData();
            }

        } else {
            showEmptyData();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
    }
}
