/*
 * Lists the courses the user takes, one page at a time, in a recycler view. initView binds a
 * JoinCourseHolder to the base-class dataSource and asks for the first page. loadData requests the
 * page held in the base field page, and each successful response appends its courses to dataSource
 * and redraws the list.
 */
package com.zalrozo.wanney.we_here.view.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;

import com.zalrozo.wanney.we_here.R;
import com.zalrozo.wanney.we_here.model.entity.CourseProfileApi;
import com.zalrozo.wanney.we_here.model.http.ApiClient;
import com.zalrozo.wanney.we_here.util.Utils;
import com.zalrozo.wanney.we_here.view.holder.JoinCourseHolder;
import com.zalrozo.wanney.we_here.view.widget.bindrecycler.XRecyclerView;
import com.zalrozo.wanney.we_here.view.widget.bindrecycler.XRecyclerViewAdapter;

public class JoinSourceFragment extends ZBaseFragment {

    @BindView(R.id.mCommonRecyclerView) XRecyclerView mRecyclerView;

    public JoinSourceFragment() {
    }

    @Override public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_join_course, null);
        // Set before super.onCreateView runs, so the base setup already sees the footer flag.
        isFooterEnable = true;
        super.onCreateView(inflater, container, savedInstanceState);
        initView();
        return rootView;
    }

    private void initView() {
        XRecyclerViewAdapter adapter = mRecyclerView.getAdapter();
        // The adapter draws straight from dataSource, so later additions show after
        // notifyDataSetChanged.
        adapter.bindHolder(new JoinCourseHolder(), dataSource);
        adapter.notifyDataSetChanged();
        loadData();
    }

    @Override protected void loadData() {
        super.loadData();
        // The three leading arguments are fixed; only page changes between calls.
        CourseProfileApi api = CourseProfileApi.getMyTakeCourseList(getActivity(), 2, 0, 0, page);
        ApiClient.getRequest(this, api);
    }

    @Override public void networkCodeSuccessDealWithModel(Object model, String tag, int totalPage) {
        super.networkCodeSuccessDealWithModel(model, tag, totalPage);
        CourseProfileApi.CourseData entity = CourseProfileApi.getEntitySuccessFromNet(getActivity(), model);
        // A null entity leaves the list as it was.
        if (entity != null) {
            // Courses are appended, not replaced, so each new page goes below the ones already
            // loaded.
            dataSource.addAll(Utils.checkNotNull(entity.getCourseData(), "JoinSourceFragment array != null!"));
            mRecyclerView.getAdapter().notifyDataSetChanged();
        }
    }
}
