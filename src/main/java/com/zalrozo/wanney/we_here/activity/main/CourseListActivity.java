/*
 * Lists the courses the user created and opens the course-creation screen from a button. onCreate
 * puts a status-layout shell in place, binds the list adapter to the inherited dataSource and
 * requests the current page. The success callback appends the returned courses or shows the empty
 * view. An EventBus subscription links this screen to CreateCourseActivity: a successful creation
 * reloads the list, and the event sent when creation moves on to the calling screen closes this
 * one.
 */
package com.zalrozo.wanney.we_here.activity.main;

import android.content.Intent;
import android.os.Bundle;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zalrozo.wanney.library.modules.net_status.OnRetryListener;
import com.zalrozo.wanney.library.modules.net_status.StatusLayoutManager;
import com.zalrozo.wanney.we_here.R;
import com.zalrozo.wanney.we_here.activity.ZBaseActivity;
import com.zalrozo.wanney.we_here.model.entity.CourseProfileApi;
import com.zalrozo.wanney.we_here.model.http.ApiClient;
import com.zalrozo.wanney.we_here.util.Utils;
import com.zalrozo.wanney.we_here.view.entity.EventKeyword;
import com.zalrozo.wanney.we_here.view.entity.ZEventEntity;
import com.zalrozo.wanney.we_here.view.holder.CallingRollHolder;
import com.zalrozo.wanney.we_here.view.widget.bindrecycler.XRecyclerView;
import com.zalrozo.wanney.we_here.view.widget.bindrecycler.XRecyclerViewAdapter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 描述：课程列表（用于点名）
 */
public class CourseListActivity extends ZBaseActivity {
    @BindView(R.id.mCommonRecyclerView)
    XRecyclerView mRecyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is installed before super.onCreate and before ButterKnife.bind, so
        // mCommonRecyclerView already exists when binding looks it up.
        initStatusLayout(R.layout.activity_course_list);
        isFooterEnable = true;
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);

        setTitle(getResources().getString(R.string.popup_course_name));

        // Without this registration onEvent never runs, and the list would neither reload after a
        // course is created nor close on the hand-off to the calling screen.
        EventBus.getDefault().register(this);

        initView();
    }

    @Override
    protected void initStatusLayout(int contentViewId) {
        setContentView(R.layout.activity_course_list_base);
        statusLayoutManager = StatusLayoutManager.newBuilder(this)//绑定Activity
                .contentView(contentViewId)//内容区域view
                .emptyDataView(R.layout.view_empty_list)//空数据
                .errorView(R.layout.view_network_failed)//网络失败
                .loadingView(R.layout.view_loading_data)//加载中
                .netWorkErrorView(R.layout.view_network_error)//网络失败
                .netWorkErrorRetryViewId(R.id.btn_retry)//网络失败重试view id
                .emptyDataRetryViewId(R.id.btn_retry)//空数据重试view id
                .errorRetryViewId(R.id.btn_retry)//错误重试view id
                .onRetryListener(new OnRetryListener() {
                    // All three retry buttons share the id btn_retry and this listener, so any
                    // failure view shows the loading view and then reloads through refreshData.
                    @Override
                    public void onRetry() {
                        showLoadingView();
                        refreshData();
                    }
                })
                .build();

        LinearLayout mainLl = findViewById(R.id.main_linear_layout);
        mainLl.addView(statusLayoutManager.getRootLayout());
    }

    private void initView() {
        // The adapter holds the same dataSource list that the success callback appends to, so
        // notifyDataSetChanged is enough to show new rows.
        XRecyclerViewAdapter adapter = mRecyclerView.getAdapter();
        adapter.bindHolder(new CallingRollHolder(), dataSource);
        adapter.notifyDataSetChanged();
        showLoadingView();

        loadData();
    }

    @Override
    protected void loadData() {
        super.loadData();

        // The fixed arguments go out unchanged on every call; only page changes, taken from the
        // inherited paging state when loadData is called.
        CourseProfileApi api = CourseProfileApi.getMyCreateCourseList(
                this,
                1,
                2,
                0,
                0,
                page
        );
        ApiClient.getRequest(this, api);
    }

    @Override
    public void networkCodeSuccessDealWithModel(Object data, String Tag, int totalPage) {
        super.networkCodeSuccessDealWithModel(data, Tag, totalPage);
        // A null entity leaves whatever view is showing, and a null or empty course list shows the
        // empty view. Rows are appended rather than replaced, so successive pages pile up in
        // dataSource.
        CourseProfileApi.CourseData entity = CourseProfileApi.getEntitySuccessFromNet(this, data);
        if (entity != null) {
            if (entity.getCourseData() != null) {
                if (entity.getCourseData().size() > 0) {
                    showContent();
                    dataSource.addAll(Utils.checkNotNull(entity.getCourseData(), "CourseListActivity array != null!"));
                    mRecyclerView.getAdapter().notifyDataSetChanged();
                } else {
                    showEmptyData();
                }
            } else {
                showEmptyData();
            }
        }
    }

    /**
     * EventBus接受通知
     *
     * @param eventEntity
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ZEventEntity eventEntity) {
        // A successful creation reloads the list, and the hand-off from creation to the calling
        // screen finishes this activity; any other requestCode is ignored.
        if (eventEntity.requestCode == EventKeyword.DID_CREATE_COURSE_SUCCESS_MSG) {
            refreshData();
        } else if (eventEntity.requestCode == EventKeyword.DID_FORM_CREATE_COURSE_TO_CALLING) {
            finish();
        }
    }

    @OnClick(R.id.status_main_call_btn_createCourse)
    public void onViewClicked() {
        // Only opens the creation screen; the list updates later through onEvent, not on return
        // from that screen.
        Intent intent = new Intent(this, CreateCourseActivity.class);
        startActivity(intent);
    }

}
