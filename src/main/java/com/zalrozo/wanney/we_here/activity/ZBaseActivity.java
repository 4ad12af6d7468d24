/*
 * Base activity that screens extend. onCreate records the activity in MyApp's list and derives TAG
 * from the runtime class. It also sets the toolbar back arrow, locks portrait and, when a
 * refresh_layout exists, routes pull-to-refresh to refreshData and load-more to loadData.
 * initStatusLayout wraps a content view in StatusLayoutManager, and the show* helpers switch
 * between content, empty, error, loading and no-network views. The NetworkHandlerContract
 * callbacks end refresh animations, advance page, save the token for tag "100001", confirm scan
 * sign-ins and show error states, while subclasses supply loadData.
 */
package com.zalrozo.wanney.we_here.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.zalrozo.wanney.library.activity.BaseActivity;
import com.zalrozo.wanney.library.modules.net_status.OnRetryListener;
import com.zalrozo.wanney.library.modules.net_status.StatusLayoutManager;
import com.zalrozo.wanney.library.modules.qrcode.ZalrozoQR;
import com.zalrozo.wanney.library.util.NetworkUtils;
import com.zalrozo.wanney.library.util.StatusBarUtil;
import com.zalrozo.wanney.library.util.XToastUtil;
import com.zalrozo.wanney.we_here.MyApp;
import com.zalrozo.wanney.we_here.R;
import com.zalrozo.wanney.we_here.activity.login.LoginActivity;
import com.zalrozo.wanney.we_here.contract.NetworkHandlerContract;
import com.zalrozo.wanney.we_here.model.entity.OperaterApi;
import com.zalrozo.wanney.we_here.model.entity.UserProfileApi;
import com.zalrozo.wanney.we_here.model.http.ApiClient;
import com.zalrozo.wanney.we_here.util.PreferenceHelper;
import com.zalrozo.wanney.we_here.util.RealTimeData;
import com.zalrozo.wanney.we_here.view.widget.LoadingStaticDialog;
import com.zalrozo.wanney.we_here.view.widget.StaticLoginDialog;
import com.zalrozo.wanney.we_here.view.widget.Toolbar;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 添加了小部分内容的基础Activity，使基础内容更加完善
 * <p>
 * 1.添加了通用的return按钮，isAutoBack控制
 * <p>
 * 2.Activity回收的监听修复
 */

public class ZBaseActivity extends BaseActivity implements NetworkHandlerContract, View.OnClickListener {

    //TAG必须拿到
    protected String TAG;

    //Return 需要继承Toolbar，默认使用自定义的Toolbar
    protected boolean isAutoBack = true;

    //小部件
    protected SmartRefreshLayout smartRefreshLayout; //刷新控件
    protected StatusLayoutManager statusLayoutManager; // 网络状态控件

    //网络数据分页相关
    protected int page = 0;//数据分页用
    /**
     * Cleared by refreshData before reloading; subclasses fill it from responses.
     */
    protected List dataSource = new ArrayList<>();
    /**
     * Read once in onCreate to enable load-more, and again in the success callback. There, true
     * requires smartRefreshLayout to exist, because it is used without a null check.
     */
    protected boolean isFooterEnable = false; // 是否开启滚动底部

    protected Toolbar toolbar;

    /**
     * Tag set on the request built by signScannedUser; the success callback matches it to show the
     * added-success toast.
     */
    protected static final String SCAN_SIGN_TAG = "scan_sign";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Added before super.onCreate so each activity built on this base is in the list that
        // MainActivity.exit() finishes; onDestroy removes it.
        MyApp.getActivities().add(this);
        super.onCreate(savedInstanceState);
        //由运行时类名得到 TAG
        String clazz = this.getClass().toString();
        // Example: "class com.x.MainActivity" becomes ".MainActivity" and then "MainActivity"; a
        // nested class keeps its '$', as in "Outer$Inner".
        TAG = clazz.substring(clazz.lastIndexOf(".")).replace(".", "");

        //获取控件
        toolbar = findViewById(R.id.toolbar);
        // Views are looked up only here, so a subclass must set its content view, and any
        // isAutoBack change, before calling super.onCreate.
        if (toolbar != null) {
            // 支持ActionBar
            setSupportActionBar(toolbar);
            // 给定标题字体色
            toolbar.setTitleTextColor(Color.BLACK);
            if (isAutoBack) {
                toolbar.setBack(this);
                // 设置 Return 图标
                Drawable upArrow = getResources().getDrawable(R.drawable.a_return);
                // setSupportActionBar above is what makes getSupportActionBar non-null here.
                getSupportActionBar().setHomeAsUpIndicator(upArrow);
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            }
        }

        StatusBarUtil.StatusBarLightMode(this);
        //设置屏幕为竖屏
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        smartRefreshLayout = findViewById(R.id.refresh_layout);
        // Pull-to-refresh and load-more are wired only when the content contains refresh_layout.
        if (smartRefreshLayout != null) {
            ClassicsHeader header = new ClassicsHeader(this);
            smartRefreshLayout.setRefreshHeader(header);
            smartRefreshLayout.setEnableAutoLoadmore(true);

            //下拉刷新时重新请求数据
            smartRefreshLayout.setOnRefreshListener((RefreshLayout refreshlayout) -> {
                refreshData();
            });

            ClassicsFooter footer = new ClassicsFooter(this);
            footer.setPrimaryColors(getResources().getColor(R.color.listBgColor), Color.BLACK);
            smartRefreshLayout.setRefreshFooter(footer);

            /* 是否开启上拉加载更多 */
            smartRefreshLayout.setEnableLoadmore(isFooterEnable);

            // Load-more calls loadData without resetting page, so the next page is requested.
            smartRefreshLayout.setOnLoadmoreListener((RefreshLayout refreshlayout) -> {
                loadData();
            });
        }
    }

    //设置基础布局并把主 View 交给状态管理
    protected void initStatusLayout(int mainViewId) {

        // This replaces any earlier content view, and onCreate only finds the toolbar and refresh
        // layout in content set before it runs.
        setContentView(R.layout.activity_list_base);

        // 初始化
        statusLayoutManager = StatusLayoutManager.newBuilder(this)
                .contentView(mainViewId)// 必须先实例化content
                .emptyDataView(R.layout.view_empty_list)
                .errorView(R.layout.view_network_failed)
                .loadingView(R.layout.view_loading_data)
                .netWorkErrorView(R.layout.view_network_error)
                //注意:setNetWorkErrorRetryViewId设置的View，必须要在netWorkErrorView或者Item布局中出现
                .netWorkErrorRetryViewId(R.id.btn_retry)
                .emptyDataRetryViewId(R.id.btn_retry)
                .errorRetryViewId(R.id.btn_retry)
                .onRetryListener(new OnRetryListener() {
                    // All three retry ids point at btn_retry. A retry shows loading, or the
                    // no-network view, and then reloads from page 0.
                    @Override
                    public void onRetry() {
                        //点击重试以后就开始刷新
                        showLoadingView();
                        refreshData();
                    }
                })
                .build();

        //把这个加进来
        LinearLayout mainLl = findViewById(R.id.main_linear_layout);
        // The manager's root layout, which holds whichever state view is showing, is appended to
        // main_linear_layout from activity_list_base.
        mainLl.addView(statusLayoutManager.getRootLayout());
    }

    /**
     * 空数据
     */
    protected void showEmptyData() {
        if (statusLayoutManager != null)
            statusLayoutManager.showEmptyData();
    }

    /**
     * 网络失败, 同时结束下拉刷新和加载更多
     */
    protected void showError() {
        // Ending both animations lets the user pull again after a failed request.
        if (smartRefreshLayout != null) {
            smartRefreshLayout.finishRefresh();
            smartRefreshLayout.finishLoadmore();
        }
        if (statusLayoutManager != null)
            statusLayoutManager.showError();
    }

    /**
     * 显示内容
     */
    protected void showContent() {
        if (statusLayoutManager != null)
            statusLayoutManager.showContent();
    }

    /**
     * 显示加载中，无网络时显示网络错误
     */
    protected void showLoadingView() {
        // Without a connection the no-network view is shown instead, and screens without a status
        // manager get a toast.
        if (!NetworkUtils.isNetworkConnected(this)) {
            if (statusLayoutManager != null) {
                statusLayoutManager.showNetWorkError();
            } else {
                XToastUtil.showToast(this, R.string.network_no_net);
            }
        } else {
            if (statusLayoutManager != null)
                statusLayoutManager.showLoading();
        }
    }

    /**
     * 加载数据
     * 由子类实现
     */
    protected void loadData() {

    }

    /**
     * 重置分页和数据后重新请求服务器
     */
    protected void refreshData() {
        // Page counting restarts at 0, and the success callback increments it after each response.
        if (page != 0) {
            page = 0;
        }
        if (dataSource != null && dataSource.size() > 0)
            dataSource.clear();
        // loadData does nothing here; subclasses override it to request the page numbered by page.
        loadData();
    }

    protected void LogMsg(String msg) {
        if (msg == null)
            return;
        Log.d(TAG, "LogMsg -> " + msg);
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * 监听touch事件，在输入法显示的时候如果点击屏幕其它地方隐藏输入法
     *
     * @param event
     * @return
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // Activity.onTouchEvent only receives touches that no view consumed, so this hides the
            // keyboard when empty screen area is tapped.
            if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
                //获得输入状态的管理器
                InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                //隐藏输入法
                manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //Activity 回收时从列表移除
        MyApp.getActivities().remove(this);
        // Unregistering here spares subclasses that registered with EventBus from doing it
        // themselves.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void networkCodeSuccessDealWithModel(Object data, String Tag, int totalPage) {
        //网络请求成功后处理
        if (smartRefreshLayout != null) {
            // Only a running animation is finished, so this serves both refresh and load-more
            // responses.
            if (smartRefreshLayout.isRefreshing()) {
                smartRefreshLayout.finishRefresh();
            }
            if (smartRefreshLayout.isLoading()) {
                smartRefreshLayout.finishLoadmore();
            }
        }
        //增加页数
        this.page++; // 访问下一页
        if (this.isFooterEnable) {
            // 页数已满则关闭加载更多
            smartRefreshLayout.setLoadmoreFinished(this.page >= totalPage);
        }
        // 登录请求成功则保存 token 并关闭登录框
        if (Tag != null && Tag instanceof String) {
            // The login dialog closes only when loginEntitySaveToken reports that the token was
            // saved.
            if (Tag.equals("100001") && UserProfileApi.loginEntitySaveToken(this, data)) {
                StaticLoginDialog.dismissLoginDialog(this);
            }
            if (Tag.equals(SCAN_SIGN_TAG)) {
                XToastUtil.showToast(this, getResources().getString(R.string.network_add_success));
            }
        }
        // The shared loading dialog is dismissed after every response, here and in the failure
        // callback.
        LoadingStaticDialog.loadDialogDismiss();//隐藏
    }

    /**
     * 扫码结果: 用户二维码则把该账号签到到最近的点名中, 与 AddStuActivity 相同; 其他二维码不处理
     */
    protected void signScannedUser(String qrResult) {
        ZalrozoQR.ZalrozoQRInfo info = ZalrozoQR.getZalrozoQRInfo(qrResult);
        RealTimeData.LastCourseInfo courseInfo = RealTimeData.getInstance(this).lastCourse;
        // Anything but a signature-checked "user" QR with a phone entry, or a missing recent
        // course, returns silently and sends no request.
        if (info == null || !"user".equals(info.getQrType()) || info.getPara().get("phone") == null || courseInfo == null) {
            return;
        }
        // Signs the scanned phone number into the most recent course, using that course's activity
        // id, password and utcMins.
        OperaterApi operaterApi = OperaterApi.signByUserPhoneNumber(this, (String) info.getPara().get("phone"),
                courseInfo.getActivityId(), courseInfo.getPassword(), courseInfo.getUtcMins());
        // This tag makes networkCodeSuccessDealWithModel show the added-success toast for this
        // request.
        operaterApi.setTag(SCAN_SIGN_TAG);
        ApiClient.postRequest(this, operaterApi);
    }

    @Override
    public void networkCodeCacheWithResponseObject(Object data, String tag) {

    }

    @Override
    public void networkCodeFailureDealWithMsg(int code, String msg, String Tag) {
        // The server message is always shown, and tag "100001" also opens LoginActivity.
        XToastUtil.showToast(this, msg);
        if (Tag != null && Tag instanceof String) {
            // 登录请求失败则跳转登录页
            if (Tag.equals("100001")) {
                startActivity(new Intent(this, LoginActivity.class));
            }
        }
        LoadingStaticDialog.loadDialogDismiss();//隐藏
        showError();
    }

    @Override
    public void networkCodeLoginInvalid(String Tag) {
        LoadingStaticDialog.loadDialogDismiss();
        // The stored token is overwritten before the login dialog appears, and showError ends any
        // refresh in progress.
        PreferenceHelper.saveToken("0000");//初始化
        StaticLoginDialog.showToLoginDialog(this, this);
        showError();
    }

    @Override
    public void networkCodeVersionInvalid(String Tag) {
        LoadingStaticDialog.loadDialogDismiss();
        StaticLoginDialog.showToVersionDialog(this);
        // 显示错误状态
        showError();
    }
}
