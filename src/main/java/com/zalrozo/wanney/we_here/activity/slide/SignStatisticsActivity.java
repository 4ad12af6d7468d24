/*
 * Lists per-session sign-in records for one course, named by the "title" and "courseId" extras.
 * Pages are requested through CourseProfileApi using the current page. Each successful reply
 * appends its sessions to the shared dataSource bound to SignStatisticsHolder, or shows the empty
 * state when there are none. Item taps arrive as EventBus events and open RecordDetailActivity for
 * the tapped activity within the same course.
 */
package com.zalrozo.wanney.we_here.activity.slide;

import android.content.Intent;
import android.os.Bundle;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zalrozo.wanney.we_here.R;
import com.zalrozo.wanney.we_here.activity.ZBaseActivity;
import com.zalrozo.wanney.we_here.model.entity.CourseProfileApi;
import com.zalrozo.wanney.we_here.model.http.ApiClient;
import com.zalrozo.wanney.we_here.util.Utils;
import com.zalrozo.wanney.we_here.view.entity.EventKeyword;
import com.zalrozo.wanney.we_here.view.entity.ZEventEntity;
import com.zalrozo.wanney.we_here.view.holder.SignStatisticsHolder;
import com.zalrozo.wanney.we_here.view.widget.bindrecycler.XRecyclerView;
import com.zalrozo.wanney.we_here.view.widget.bindrecycler.XRecyclerViewAdapter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 *
 * 课程考情 :
 * 1.展示每一次课程的签到情况
 *
 */
public class SignStatisticsActivity extends ZBaseActivity {

    @BindView(R.id.mCommonRecyclerView)
    XRecyclerView mRecyclerView;

    String title;

    String courseId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        initStatusLayout(R.layout.activity_sign_statistics);
        isFooterEnable = true;
        super.onCreate(savedInstanceState);
        title = getIntent().getStringExtra("title");
        // Titles over 10 characters are cut to their first 10 plus an ellipsis, so a 14-character
        // title shows as 13 characters. A null or empty title leaves the title unchanged.
        if (title!=null&&!title.equals("")) {
            if (title.length()>10){
                setTitle(title.substring(0,10)+"...");
            }else {
                setTitle(title);
            }
        }
        courseId = getIntent().getStringExtra("courseId");
        // Binding happens after the extras are read but before initView, which needs
        // mRecyclerView.
        ButterKnife.bind(this);
        initView();
    }

    private void initView(){
        XRecyclerViewAdapter adapter = mRecyclerView.getAdapter();
        // The holder and dataSource are bound once here, so later pages only have to grow
        // dataSource and call notifyDataSetChanged.
        adapter.bindHolder(new SignStatisticsHolder(),dataSource);
        // Registration lets onEvent receive the item-click events posted on EventBus.
        EventBus.getDefault().register(this);
        showLoadingView();
        loadData();
    }

    @Override
    protected void loadData() {
        super.loadData();
        // Without a courseId extra no request is sent, so no success callback follows.
        if (courseId!=null) {
            // Passes 2 and the current page counter; the replies are appended in
            // networkCodeSuccessDealWithModel.
            CourseProfileApi api = CourseProfileApi.getCourseActivitiesList(this,courseId,2,page);
            ApiClient.getRequest(this,api);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ZEventEntity eventEntity){
        // Both the request code and the payload type must match, so the assignment on the next
        // line only ever receives a CourseActivity.
        if (eventEntity.requestCode==EventKeyword.DID_CLICK_ACTIVIT_ITEM_MSG&&eventEntity.getData() instanceof CourseProfileApi.CourseActivity){
            CourseProfileApi.CourseActivity itemData = eventEntity.getData();
            Intent intent = new Intent(this,RecordDetailActivity.class);
            intent.putExtra("title",getResources().getString(R.string.act_sign_detail_title));
            intent.putExtra("activityId",itemData.getActivityId());
            intent.putExtra("courseId",courseId);
            startActivity(intent);
        }
    }

    @Override
    public void networkCodeSuccessDealWithModel(Object object, String tag, int totalPage) {
        super.networkCodeSuccessDealWithModel(object, tag, totalPage);
        // A null result, a null session list and an empty list all lead to showEmptyData; only a
        // non-empty list reaches the adapter.
        CourseProfileApi.CourseData courseData = CourseProfileApi.getEntitySuccessFromNet(this,object);
        if (courseData!=null){
            if (courseData.getTimesData()!=null){
                if (courseData.getTimesData().size()>0) {
                    showContent();
                    // Appends rather than replaces, so each loaded page extends the list. The list
                    // was already checked for null, so checkNotNull passes it through.
                    dataSource.addAll(Utils.checkNotNull(courseData.getTimesData(),"CourseListActivity array != null!"));
                    mRecyclerView.getAdapter().notifyDataSetChanged();
                }else {
                    showEmptyData();
                }
            }else {
                showEmptyData();
            }
        }else {
            showEmptyData();
        }
    }
}
