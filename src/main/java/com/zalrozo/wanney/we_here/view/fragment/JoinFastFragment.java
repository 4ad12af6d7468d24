/*
 * Shows the user's joined course list with loading, content and empty states. initView binds
 * JoinFastHolder to dataSource, shows the loading view and requests the current page. Each
 * successful response does one of two things, depending on the list returned and on what is
 * already loaded: it appends rows and switches to content, or it switches to the empty view.
 */
package com.zalrozo.wanney.we_here.view.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;

import com.zalrozo.wanney.we_here.R;
import com.zalrozo.wanney.we_here.model.entity.CourseProfileApi;
import com.zalrozo.wanney.we_here.model.http.ApiClient;
import com.zalrozo.wanney.we_here.util.Utils;
import com.zalrozo.wanney.we_here.view.holder.JoinFastHolder;
import com.zalrozo.wanney.we_here.view.widget.bindrecycler.XRecyclerView;
import com.zalrozo.wanney.we_here.view.widget.bindrecycler.XRecyclerViewAdapter;

public class JoinFastFragment extends ZBaseFragment {
    @BindView(R.id.mCommonRecyclerView)
    XRecyclerView mRecyclerView;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_join_fast, null);

        // Set before super.onCreateView, so the flag is already true when the base call runs.
        isFooterEnable = true;
        super.onCreateView(inflater, container, savedInstanceState);
        initView();
        return rootView;
    }

    private void initView() {
        XRecyclerViewAdapter adapter = mRecyclerView.getAdapter();
        adapter.bindHolder(new JoinFastHolder(), dataSource);
        adapter.notifyDataSetChanged();
        // The loading view is shown before the request goes out; in this class only the success
        // handler below switches away from it.
        showLoadingView();
        loadData();
    }

    @Override
    protected void loadData() {
        super.loadData();
        // Uses getMyTakeCourseList, unlike the create-list call of the sibling fragments, and
        // passes the current page.
        CourseProfileApi api = CourseProfileApi.getMyTakeCourseList(getActivity(), 1, 0, 0, page);
        ApiClient.getRequest(this, api);
    }

    @Override
    public void networkCodeSuccessDealWithModel(Object bean, String tag, int totalPage) {
        super.networkCodeSuccessDealWithModel(bean, tag, totalPage);
        CourseProfileApi.CourseData entity = CourseProfileApi.getEntitySuccessFromNet(getActivity(), bean);
        if (entity != null) {
            // Example: a first page with 3 items shows content and 3 rows; a following page with 0
            // items keeps them; a null list shows the empty view even when rows are loaded.
            if (entity.getKsData() != null){
                // An empty list shows the empty view only when no earlier page filled dataSource.
                if (entity.getKsData().size() > 0){
                    showContent();
                    dataSource.addAll(Utils.checkNotNull(entity.getKsData(), "JoinFastFragment array != null!"));
                    mRecyclerView.getAdapter().notifyDataSetChanged();
                }else if (dataSource.size() == 0) {
                    showEmptyData();
                }
            }else {
                showEmptyData();
            }
        }
    }
}
