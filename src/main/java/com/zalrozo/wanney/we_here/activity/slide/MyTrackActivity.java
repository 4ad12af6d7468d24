/*
 * Shows a paged list of track records fetched with MyTrackApi.getTodayRecords, with the list
 * footer switched on. initView attaches MyTrackHolder to the shared dataSource list and sends the
 * first request. Each reply arrives in networkCodeSuccessDealWithModel as a JSON string. It is
 * parsed with Gson into TrackCourseEntity objects and appended to dataSource, and then the adapter
 * is refreshed. A reply that is empty, too short, unparsable or an empty array leads to the
 * empty-data view.
 */
package com.zalrozo.wanney.we_here.activity.slide;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zalrozo.wanney.we_here.R;
import com.zalrozo.wanney.we_here.activity.ZBaseActivity;
import com.zalrozo.wanney.we_here.model.entity.MyTrackApi;
import com.zalrozo.wanney.we_here.model.http.ApiClient;
import com.zalrozo.wanney.we_here.util.Utils;
import com.zalrozo.wanney.we_here.view.holder.MyTrackHolder;
import com.zalrozo.wanney.we_here.view.widget.bindrecycler.XRecyclerView;
import com.zalrozo.wanney.we_here.view.widget.bindrecycler.XRecyclerViewAdapter;

import java.util.List;

public class MyTrackActivity extends ZBaseActivity {

    @BindView(R.id.mCommonRecyclerView) XRecyclerView mRecyclerView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        initStatusLayout(R.layout.activity_today_track);
        // Set before super.onCreate, so the flag already reads true while the base class's
        // onCreate runs.
        isFooterEnable = true;
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        initView();
    }

    private void initView() {
        XRecyclerViewAdapter adapter = mRecyclerView.getAdapter();
        adapter.bindHolder(new MyTrackHolder(),dataSource);
        loadData();
        setTitle(getResources().getString(R.string.act_today_track_title));
    }

    @Override protected void loadData() {
        super.loadData();
        // The request carries the current page number kept by ZBaseActivity.
        MyTrackApi api = MyTrackApi.getTodayRecords(this,page);
        ApiClient.getRequest(this,api);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void networkCodeSuccessDealWithModel(Object data, String tag, int totalPage) {
        super.networkCodeSuccessDealWithModel(data, tag, totalPage);
        // Replies that are not strings fall through with no change to the view at all.
        if (data instanceof String) {
            if (!TextUtils.isEmpty((String) data)) {
                // A reply of two characters or fewer, for example "[]", is treated as empty
                // without being parsed.
                if (((String) data).length() > 2) {
                    try {
                        Gson gson = new Gson();
                        // The anonymous TypeToken subclass keeps the generic List type, so Gson
                        // builds TrackCourseEntity elements rather than plain maps.
                        List<MyTrackApi.TrackCourseEntity> list = gson.fromJson((String) data, new TypeToken<List<MyTrackApi.TrackCourseEntity>>() {
                        }.getType());
                        if (list != null) {
                            if (list.size() > 0) {
                                showContent();
                                dataSource.addAll(Utils.checkNotNull(list, "CourseListActivity array != null!"));
                                mRecyclerView.getAdapter().notifyDataSetChanged();
                            } else {
                                showEmptyData();
                            }
                        } else {
                            showEmptyData();
                        }
                    } catch (Exception e) {
                        // A parse failure is caught here: the trace is printed and the empty view
                        // shown, instead of the exception propagating.
                        e.printStackTrace();
                        showEmptyData();
                    }
                } else {
                    showEmptyData();
                }
            } else {
                showEmptyData();
            }
        }
    }

    @Override public void onClick(View v) {
        super.onClick(v);
    }
}
