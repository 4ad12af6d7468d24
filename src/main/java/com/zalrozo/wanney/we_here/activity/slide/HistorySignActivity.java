/*
 * Shows a paged list of past sign records for one course, whose id arrives in the launching Intent
 * under "courseId". onCreate sets the layout and binds the views. initView then attaches
 * HistorySignHolder to the shared dataSource list and sends the first request through loadData.
 * Each reply comes back through networkCodeSuccessDealWithModel, which parses it, appends the rows
 * to dataSource and refreshes the adapter. Both methods rely on dataSource and page, which are
 * kept by ZBaseActivity.
 */
package com.zalrozo.wanney.we_here.activity.slide;

import android.os.Bundle;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zalrozo.wanney.we_here.R;
import com.zalrozo.wanney.we_here.activity.ZBaseActivity;
import com.zalrozo.wanney.we_here.model.entity.HistorySignApi;
import com.zalrozo.wanney.we_here.model.http.ApiClient;
import com.zalrozo.wanney.we_here.util.Utils;
import com.zalrozo.wanney.we_here.view.holder.HistorySignHolder;
import com.zalrozo.wanney.we_here.view.widget.bindrecycler.XRecyclerView;
import com.zalrozo.wanney.we_here.view.widget.bindrecycler.XRecyclerViewAdapter;

import java.util.List;

public class HistorySignActivity extends ZBaseActivity {

    /**
     * Null when the Intent carries no "courseId" extra; loadData then sends no request.
     */
    String courseId;
    @BindView(R.id.mCommonRecyclerView) XRecyclerView mRecyclerView;

    @Override public void onCreate(Bundle savedInstanceState) {
        // The status layout is given before super.onCreate, and ButterKnife.bind comes after,
        // because binding looks the views up in the window this layout fills.
        initStatusLayout(R.layout.activity_sign_history);
        super.onCreate(savedInstanceState);
        courseId = getIntent().getStringExtra("courseId");
        ButterKnife.bind(this);
        initView();
    }

    private void initView() {
        XRecyclerViewAdapter adapter = mRecyclerView.getAdapter();
        adapter.bindHolder(new HistorySignHolder(), dataSource);
        adapter.notifyDataSetChanged();
        setTitle(getResources().getString(R.string.act_sign_history_title));
        showLoadingView();
        loadData();
    }

    @Override protected void loadData() {
        super.loadData();
        if (courseId != null) {
            HistorySignApi api = HistorySignApi.getMyHistorySignList(this, courseId, page);
            ApiClient.getRequest(this, api);
        }
    }

    /**
     * Each non-empty reply is appended, so rows from earlier pages stay on screen. A null or empty
     * parsed list shows the empty view instead.
     */
    @Override public void networkCodeSuccessDealWithModel(Object data, String tag, int totalPage) {
        super.networkCodeSuccessDealWithModel(data, tag, totalPage);
        List<HistorySignApi.HistorySignEntity> list = HistorySignApi.getHistoryEntityFromNet(data);
        if (list != null) {
            if (list.size() > 0) {
                showContent();
                dataSource.addAll(Utils.checkNotNull(list,"CourseListActivity array != null!"));
                mRecyclerView.getAdapter().notifyDataSetChanged();
            } else {
                showEmptyData();
            }
        } else {
            showEmptyData();
        }
    }
}
