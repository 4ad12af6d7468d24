/*
 * Searches schools by a submitted query and lets the user set the chosen school in the profile.
 * Submitting the search view's query sends a school search tagged 1111. Its success response
 * replaces the contents of dataSource, the list shown by the recycler view. A
 * DID_CLICK_SCHOOL_ITEM_MSG event carrying a school entity opens a confirmation dialog; confirming
 * sends a profile update tagged 123 and remembers the name. The success handler tells the two
 * requests apart by tag. For the update, it saves the name to the stored profile, posts an update
 * event and closes the screen.
 */
package com.zalrozo.wanney.we_here.activity.slide;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.SearchView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zalrozo.wanney.we_here.R;
import com.zalrozo.wanney.we_here.activity.ZBaseActivity;
import com.zalrozo.wanney.we_here.model.entity.OperaterApi;
import com.zalrozo.wanney.we_here.model.entity.SchoolInfoApi;
import com.zalrozo.wanney.we_here.model.entity.UserProfileApi;
import com.zalrozo.wanney.we_here.model.http.ApiClient;
import com.zalrozo.wanney.we_here.util.Utils;
import com.zalrozo.wanney.we_here.view.entity.EventKeyword;
import com.zalrozo.wanney.we_here.view.entity.ZEventEntity;
import com.zalrozo.wanney.we_here.view.holder.SchoolItemHolder;
import com.zalrozo.wanney.we_here.view.widget.DialogInfoConfirm;
import com.zalrozo.wanney.we_here.view.widget.DialogUtils;
import com.zalrozo.wanney.we_here.view.widget.bindrecycler.XRecyclerView;
import com.zalrozo.wanney.we_here.view.widget.bindrecycler.XRecyclerViewAdapter;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 搜索并修改学校
 */

public class PSchoolSearchActivity extends ZBaseActivity  {


    @BindView(R.id.mCommonRecyclerView)
    XRecyclerView mCommonRecyclerView;


    /**
     * Set in the dialog callback before the update is sent, and read by the success handler, which
     * saves it.
     */
    private String currentSchoolName;//当前学校名称
    DialogInfoConfirm dialog;
    /**
     * Only a submitted query sets it to non-empty text; clearing the box resets it to empty.
     */
    private String searchInfo;

    SearchView searchView;//控件


    @Override
    public void onCreate(Bundle savedInstanceState) {

        initStatusLayout(R.layout.activity_school_search);
        super.onCreate(savedInstanceState);
        // Registration lets onEvent below receive click events on the main thread.
        EventBus.getDefault().register(this);
        // Looked up directly rather than bound, and null-checked in initView.
        searchView = findViewById(R.id.act_search_view);
        ButterKnife.bind(this);
        initView();
        setTitle(getResources().getString(R.string.act_profile_search_school_title));

    }

    private void initView() {

        if(searchView!=null){
            searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextSubmit(String query) {

                    searchInfo = query;
                    showLoadingView();
                    loadData();
                    // Returning false leaves SearchView free to run its default submit action as
                    // well.
                    return false;
                }

                @Override
                public boolean onQueryTextChange(String newText) {

                    // Typing alone never searches; only an empty box does something here, clearing
                    // any shown results and showing the empty state.
                    if(TextUtils.isEmpty(newText)){
                        searchInfo = "";
                        if(dataSource!=null&&dataSource.size()>0){//清空datasource
                            showEmptyData();
                            dataSource.clear();
                            mCommonRecyclerView.getAdapter().notifyDataSetChanged();
                        }

                    }
                    return false;
                }
            });
        }

        XRecyclerViewAdapter adapter = mCommonRecyclerView.getAdapter();
        // Later code clears and refills this same dataSource and calls notifyDataSetChanged,
        // rather than binding a new list.
        adapter.bindHolder(new SchoolItemHolder(),dataSource);

    }


    @Override
    protected void loadData() {
        super.loadData();
        SchoolInfoApi api = SchoolInfoApi.searchSchoolInfo(PSchoolSearchActivity.this,searchInfo);
        // networkCodeSuccessDealWithModel matches this tag to recognise search results.
        api.setTag("1111");
        ApiClient.getRequest(PSchoolSearchActivity.this,api);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(final ZEventEntity eventEntity) {

        switch (eventEntity.requestCode){
                //选择学校姓名
            case EventKeyword.DID_CLICK_SCHOOL_ITEM_MSG:
                // Other payloads with this code are ignored.
                if(eventEntity.getData() instanceof SchoolInfoApi.SchoolInfoEntity){
                    final SchoolInfoApi.SchoolInfoEntity itemData =
                            eventEntity.getData();
                    // The dialog and its callback are created once; the callback uses the string
                    // the dialog returns, not itemData.
                    if(dialog==null){
                        dialog = new DialogInfoConfirm(this, new DialogUtils.OnResult() {
                            @Override
                            public void onResult(String which) {
                                OperaterApi api = OperaterApi.updataProfile
                                        (PSchoolSearchActivity.this,"","" +
                                                "",which,"","","",0);
                                currentSchoolName = which;//设置当前学校
                                api.setTag("123");
                                ApiClient.postRequest(PSchoolSearchActivity.this,api);

                            }
                        });
                        dialog.setWarning(getResources().getString(R.string.act_profile_school_dialog));
                    }
                    // The title is refreshed on every click, so the reused dialog names the school
                    // just tapped.
                    dialog.setTitle(itemData.getSchoolName());
                    dialog.show();
                }
                break;
        }
    }

    @Override
    public void networkCodeSuccessDealWithModel(Object data, String Tag, int totalPage) {
        super.networkCodeSuccessDealWithModel(data,Tag,totalPage);
        if (Utils.checkNotNull(Tag,"Tag != null!").equals("123")){//修改学校

            UserProfileApi.UserProfileEntity userProfileEntity = UserProfileApi.read(this);
            if (userProfileEntity != null) {
                userProfileEntity.setSchool(currentSchoolName);
                UserProfileApi.save(this,userProfileEntity);
            }
            // Posted, and followed by finish, whether or not a profile was stored.
            EventBus.getDefault().post(new ZEventEntity(EventKeyword.DID_MODIFY_USER_INFO_SUCCESS));
            finish();

        }else if(Utils.checkNotNull(Tag,"Tag != null!").equals("1111")){//获取学校数据

            // Old results are dropped before the new ones are read, so a null or empty response
            // leaves nothing from the earlier search in the list.
            if(dataSource!=null&&dataSource.size()>0){
                dataSource.clear();
            }
            List<SchoolInfoApi.SchoolInfoEntity> list = SchoolInfoApi.getEntityFromNet(data);
            if(list!=null){
                if(list.size()>0){
                    // The content view is shown only when at least one school came back; an empty
                    // or null list shows the empty state.
                    showContent();
                    dataSource.addAll(Utils.checkNotNull(list, "CourseListActivity array != null!"));
                    mCommonRecyclerView.getAdapter().notifyDataSetChanged();
                }else{
                    showEmptyData();
                }

            }else{
                showEmptyData();
            }
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();

    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
    }
}
