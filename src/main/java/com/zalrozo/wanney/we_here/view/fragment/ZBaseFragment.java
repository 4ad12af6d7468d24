/*
 * Base for the app's fragments. A subclass inflates rootView, optionally through initStatusLayout,
 * then calls super.onCreateView, which binds its views. When the layout holds a refresh_layout,
 * that call also wires pull-to-refresh to refreshData and load-more to loadData. Requests report
 * back through the NetworkHandlerContract callbacks, which close the refresh or load-more, advance
 * page, switch the status views and handle login or version problems. page and dataSource hold
 * paging state shared by loadData, refreshData and the success callback.
 */
package com.zalrozo.wanney.we_here.view.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.zalrozo.wanney.library.fragment.BaseFragment;
import com.zalrozo.wanney.library.modules.net_status.OnRetryListener;
import com.zalrozo.wanney.library.modules.net_status.StatusLayoutManager;
import com.zalrozo.wanney.library.util.NetworkUtils;
import com.zalrozo.wanney.library.util.XToastUtil;
import com.zalrozo.wanney.we_here.R;
import com.zalrozo.wanney.we_here.activity.login.LoginActivity;
import com.zalrozo.wanney.we_here.contract.NetworkHandlerContract;
import com.zalrozo.wanney.we_here.model.entity.UserProfileApi;
import com.zalrozo.wanney.we_here.util.PreferenceHelper;
import com.zalrozo.wanney.we_here.view.widget.StaticLoginDialog;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class ZBaseFragment extends BaseFragment implements NetworkHandlerContract {
    protected String TAG;
    protected View rootView;
    protected StatusLayoutManager statusLayoutManager;
    protected SmartRefreshLayout smartRefreshLayout;
    protected Unbinder unbinder;
    protected int page = 0;
    /**
     * A raw list that subclasses fill and refreshData clears; it is kept as one object for the
     * fragment's lifetime.
     */
    protected List dataSource = new ArrayList();
    /**
     * Read only in onCreateView, so a subclass must set it before calling super.onCreateView. When
     * it is true, the layout must contain refresh_layout, because the success callback uses
     * smartRefreshLayout without a null check.
     */
    protected boolean isFooterEnable = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        String tag = this.getClass().toString();
        // Keeps the simple class name with its leading dot, so "class com.x.PeopleEnterFragment"
        // becomes ".PeopleEnterFragment".
        TAG = tag.substring(tag.lastIndexOf("."));
        // Nothing is bound or wired when a subclass calls this without having set rootView.
        if (rootView != null) {
            smartRefreshLayout = rootView.findViewById(R.id.refresh_layout);
            if (smartRefreshLayout != null) {
                ClassicsHeader header = new ClassicsHeader(getActivity());
                header.setPrimaryColors(getResources().getColor(R.color.listBgColor), Color.BLACK);
                smartRefreshLayout.setRefreshHeader(header);
                smartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
                    @Override
                    public void onRefresh(RefreshLayout refreshlayout) {
                        refreshData();
                    }
                });

                ClassicsFooter footer = new ClassicsFooter(getActivity());
                footer.setPrimaryColors(getResources().getColor(R.color.listBgColor), Color.BLACK);
                smartRefreshLayout.setRefreshFooter(footer);
                smartRefreshLayout.setEnableLoadmore(isFooterEnable);
                smartRefreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
                    @Override
                    public void onLoadmore(RefreshLayout refreshlayout) {
                        loadData();
                    }
                });
            }
            unbinder = ButterKnife.bind(this, rootView);
        } else {
            return super.onCreateView(inflater, container, savedInstanceState);
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    protected void initStatusLayout(int contentViewId, LayoutInflater inflater, ViewGroup container) {
        // Sets rootView to the list base layout, which hosts the subclass's content view and the
        // loading, empty, error and offline views; every retry button uses btn_retry. Calling this
        // before super.onCreateView lets that method find the refresh layout and bind views.
        rootView = inflater.inflate(R.layout.fragment_list_base, container, false);
        statusLayoutManager = StatusLayoutManager.newBuilder(getActivity())
                .contentView(contentViewId)
                .emptyDataView(R.layout.view_empty_list)
                .errorView(R.layout.view_network_failed)
                .loadingView(R.layout.view_loading_data)
                .netWorkErrorView(R.layout.view_network_error)
                .netWorkErrorRetryViewId(R.id.btn_retry)
                .emptyDataRetryViewId(R.id.btn_retry)
                .errorRetryViewId(R.id.btn_retry)
                .onRetryListener(new OnRetryListener() {
                    @Override
                    public void onRetry() {
                        // A retry shows the loading state, then restarts from the first page
                        // through refreshData.
                        showLoadingView();
                        refreshData();
                    }
                })
                .build();
        LinearLayout mainLl = rootView.findViewById(R.id.main_linear_layout);
        // The status views appear only once the manager's root is added into main_linear_layout.
        mainLl.addView(statusLayoutManager.getRootLayout());
    }

    protected void showEmptyData() {
        if (statusLayoutManager != null)
            statusLayoutManager.showEmptyData();
    }

    /**
     * A failed request also ends a running refresh or load-more.
     */
    protected void showError() {
        if (smartRefreshLayout != null) {
            smartRefreshLayout.finishRefresh();
            smartRefreshLayout.finishLoadmore();
        }
        if (statusLayoutManager != null)
            statusLayoutManager.showError();
    }

    protected void showContent() {
        if (statusLayoutManager != null)
            statusLayoutManager.showContent();
    }

    protected void showLoadingView() {
        // When offline, it shows the network-error view, or a toast if there is no status layout.
        // When online, it shows the loading view, or nothing without a status layout.
        if (!NetworkUtils.isNetworkConnected(getActivity())) {
            if (statusLayoutManager != null) {
                statusLayoutManager.showNetWorkError();
            } else {
                XToastUtil.showToast(getActivity(), R.string.network_no_net);
            }
        } else {
            if (statusLayoutManager != null) {
                statusLayoutManager.showLoading();
            }
        }
    }

    protected void LogMsg(String string) {
        if (string != null)
            Log.d(TAG, "LogMsg -> " + string);
    }

    @Override
    public void networkCodeSuccessDealWithModel(Object data, String Tag, int totalPage) {
        if (smartRefreshLayout != null) {
            if (smartRefreshLayout.isRefreshing())
                smartRefreshLayout.finishRefresh();
            if (smartRefreshLayout.isLoading())
                smartRefreshLayout.finishLoadmore();
        }
        // page counts successful replies since the last refreshData. With totalPage 3, the third
        // success makes page 3, so load-more is marked finished.
        page++;
        if (isFooterEnable) {
            smartRefreshLayout.setLoadmoreFinished((page >= totalPage)); //已到最后一页时,不加载更多
        }
        // For requests tagged "100001", the reply goes to loginEntitySaveToken, and the login
        // dialog closes only when that returns true.
        if (Tag != null && Tag instanceof String && Tag.equals("100001")) {
            if (UserProfileApi.loginEntitySaveToken(getActivity(), data)){
                StaticLoginDialog.dismissLoginDialog(getActivity());
            }
        }
    }

    @Override
    public void networkCodeCacheWithResponseObject(Object data, String Tag) {
    }

    @Override
    public void networkCodeFailureDealWithMsg(int code, String message, String Tag) {
        // The server message is always toasted; for the "100001" tag, LoginActivity is also opened
        // before the error state is shown.
        XToastUtil.showToast(getActivity(), message);
        if (Tag != null && Tag.equals("100001")) {
            //跳转到登陆页面
            startActivity(new Intent(getActivity(), LoginActivity.class));
        }
        showError();
    }

    @Override
    public void networkCodeLoginInvalid(String Tag) {
        // Overwrites the stored token with a fixed value. SlideMenuFragment only gets a toast;
        // every other fragment shows the login dialog with itself passed in and switches to the
        // error state.
        PreferenceHelper.saveToken("0000");
        if (this instanceof SlideMenuFragment) {
            XToastUtil.showToast(getActivity(), R.string.network_login_invalid);
        } else {
            StaticLoginDialog.showToLoginDialog(getActivity(), this);
            showError();
        }
    }

    @Override
    public void networkCodeVersionInvalid(String Tag) {
        if (this instanceof SlideMenuFragment) {
            XToastUtil.showToast(getActivity(), R.string.network_version_invalid);
        } else {
            StaticLoginDialog.showToVersionDialog(getActivity());
            showError();
        }
    }

    /**
     * Hook for subclasses to request the next page; it does nothing here.
     */
    protected void loadData() {

    }

    protected void refreshData() {
        // After this reset, the next successful reply makes page 1 again.
        if (page != 0) page = 0;
        if (dataSource != null && dataSource.size() > 0) dataSource.clear();
        loadData();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // unbinder is null when onCreateView ran without rootView, in which case there is nothing
        // to release.
        if (unbinder != null)
            unbinder.unbind();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes only fragments that registered, such as SlideMenuFragment in its initView; the
        // check skips the rest.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }
}
