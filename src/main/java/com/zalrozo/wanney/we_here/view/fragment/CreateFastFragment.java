/*
 * Shows a paged course list through CreateFastHolder and appends each successful page to the
 * shared dataSource. onCreateView inflates the layout, enables the footer and calls initView.
 * initView binds the holder to dataSource, refreshes the adapter and makes the first request. Each
 * loadData call sends the current page value, and each successful response adds its rows and
 * notifies the adapter.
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
import com.zalrozo.wanney.we_here.view.holder.CreateFastHolder;
import com.zalrozo.wanney.we_here.view.widget.bindrecycler.XRecyclerView;
import com.zalrozo.wanney.we_here.view.widget.bindrecycler.XRecyclerViewAdapter;

public class CreateFastFragment extends ZBaseFragment {
    @BindView(R.id.mCommonRecyclerView)
    XRecyclerView mRecyclerView;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_create_fast, null);

        // Set before super.onCreateView, so the flag is already true when the base call runs.
        isFooterEnable = true;
        super.onCreateView(inflater, container, savedInstanceState);
        initView();
        return rootView;
    }

    private void initView() {
        XRecyclerViewAdapter adapter = mRecyclerView.getAdapter();
        // The holder and dataSource are bound once, before the first request, so rows added by
        // later responses show without rebinding.
        adapter.bindHolder(new CreateFastHolder(), dataSource);
        adapter.notifyDataSetChanged();
        loadData();
    }

    @Override
    protected void loadData() {
        super.loadData();
        // Differs from CreateSourceFragment only in the second argument, 1 here and 2 there, and
        // in reading getKsData from the response.
        CourseProfileApi api = CourseProfileApi.getMyCreateCourseList(getActivity(), 2, 1, 0, 0, page);
        ApiClient.getRequest(this, api);
    }

    @Override
    public void networkCodeSuccessDealWithModel(Object bean, String tag, int totalPage) {
        super.networkCodeSuccessDealWithModel(bean, tag, totalPage);
        CourseProfileApi.CourseData entity = CourseProfileApi.getEntitySuccessFromNet(getActivity(), bean);
        if (entity != null) {
            // Results are appended, not replaced, so successive pages accumulate; a null entity
            // leaves the list and adapter unchanged.
            dataSource.addAll(Utils.checkNotNull(entity.getKsData(), "CreateFastFragment array != null!"));
            mRecyclerView.getAdapter().notifyDataSetChanged();
        }
    }
}
