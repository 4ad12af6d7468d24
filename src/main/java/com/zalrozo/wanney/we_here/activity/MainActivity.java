/*
 * Hosts the main screen: JoinMainFragment and LaunchMainFragment as tabs in a non-swipeable pager,
 * a left drawer holding SlideMenuFragment, and an add popup with QR scan and add-student rows.
 * onCreate sets the layout before super.onCreate, binds views and requests permissions. It then
 * runs initModules synchronously, since that call is the argument to Observable.just, to build
 * tabs, popup and location service. Bluetooth via OTPCentralWithNet restarts on each resume,
 * pauses on pause and is released on destroy. Scan results go to ZBaseActivity.signScannedUser.
 * Back closes the drawer, or a second press within two seconds finishes every tracked activity.
 */
package com.zalrozo.wanney.we_here.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zalrozo.wanney.library.adapter.TabFragmentPagerAdapter;
import com.zalrozo.wanney.library.modules.location.LocationServe;
import com.zalrozo.wanney.library.util.ActivityUtils;
import com.zalrozo.wanney.library.util.PermissionUtil;
import com.zalrozo.wanney.library.util.StatusBarUtil;
import com.zalrozo.wanney.library.util.XToastUtil;
import com.zalrozo.wanney.we_here.MyApp;
import com.zalrozo.wanney.we_here.R;
import com.zalrozo.wanney.we_here.activity.main.AddStuActivity;
import com.zalrozo.wanney.we_here.util.RealTimeData;
import com.zalrozo.wanney.we_here.util.otp_extends.OTPCentralWithNet;
import com.zalrozo.wanney.we_here.util.zxing_extends.activity.CaptureActivity;
import com.zalrozo.wanney.we_here.view.entity.EventKeyword;
import com.zalrozo.wanney.we_here.view.entity.ZEventEntity;
import com.zalrozo.wanney.we_here.view.fragment.JoinMainFragment;
import com.zalrozo.wanney.we_here.view.fragment.LaunchMainFragment;
import com.zalrozo.wanney.we_here.view.fragment.SlideMenuFragment;
import com.zalrozo.wanney.we_here.view.widget.NoScrollViewPager;
import com.zyyoona7.lib.EasyPopup;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import rx.Observable;
import rx.schedulers.Schedulers;

public class MainActivity extends ZBaseActivity implements TabLayout.OnTabSelectedListener {

    @BindView(R.id.main_bar_menu_slide)
    TextView tvSlide;
    @BindView(R.id.main_bar_menu_add)
    TextView tvAdd;

    @BindView(R.id.mViewPager)
    NoScrollViewPager mViewPager; // 主tab
    @BindView(R.id.mTabLayout)
    TabLayout mTabLayout;

    @BindView(R.id.fragment_container_drawer_menu)
    FrameLayout frameLayout; // 侧滑容器
    @BindView(R.id.drawer_layout)
    DrawerLayout drawerLayout;

    private TabFragmentPagerAdapter tabAdapter; // 主 Tab Adapter
    float density; // 像素密度,用于菜单布局尺寸换算
    private EasyPopup menuPop;
    /**
     * Checked as a group at startup and checked again in onRequestPermissionsResult.
     */
    String[] permissions = new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_PHONE_STATE, Manifest.permission.BLUETOOTH};

    /**
     * Static, so the exit window is shared across instances. True means a first back press
     * happened and its 2000 ms reset has not yet arrived.
     */
    private static boolean isExit = false;
    /**
     * Any message clears isExit; exit() posts one 2000 ms after the first back press to close the
     * double-press window.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            isExit = false;
        }
    };
    /**
     * Request code for CaptureActivity. onActivityResult never compares it and relies only on the
     * result code.
     */
    private static int SCAN_ACTIVITY_CODE = 123;
    OTPCentralWithNet bluetoothUtils;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate so that ZBaseActivity.onCreate can find the
        // toolbar and refresh layout in it.
        setContentView(R.layout.activity_main);
        super.onCreate(savedInstanceState);
        // Binding must follow setContentView, or the fields used just below would still be null.
        ButterKnife.bind(this);

        StatusBarUtil.transparencyBar(this);// 修改状态栏
        StatusBarUtil.StatusBarLightMode(this);

        // 控件
        tvSlide.setOnClickListener(this);
        // Both buttons route to onClick below, which is available because ZBaseActivity implements
        // View.OnClickListener.
        tvAdd.setOnClickListener(this);

        // 像素密度就是现在获取好
        density = getResources().getDisplayMetrics().density;

        // 获取当前定位权限状态
        PermissionUtil.initPermission(this, permissions);
        // 初始化各模块
        Observable.just(initModules())
                .subscribeOn(Schedulers.io())
        ;

        // 初始化子布局
        SlideMenuFragment slideMenuFragment = new SlideMenuFragment();
        // The drawer container receives SlideMenuFragment, so opening the drawer shows that menu.
        ActivityUtils.addFragmentToActivity(getSupportFragmentManager(),
                slideMenuFragment, R.id.fragment_container_drawer_menu);
    }

    /**
     * 有关 Manager 实例化
     *
     * @return
     */
    private String initModules() {
        // Tab 初始化
        initTabFragment();
        // 菜单初始化
        initMenuPop();
        // 更新地址
        locationServe = new LocationServe(this, new LocationServe.UpdateLocationSuccess() {
            @Override
            public void onResult(boolean isSuccess) {
                // Only successful updates are broadcast, as a ZEventEntity keyed
                // DID_UPDATE_LOCATION_SUCCESS on the default EventBus; failures post nothing.
                if (isSuccess) {
                    EventBus.getDefault().post(new ZEventEntity(EventKeyword.DID_UPDATE_LOCATION_SUCCESS));
                }
            }
        });
        // 蓝牙扫描在 onResume 中开启
        return null;
    }

    /**
     * 初始化参加考勤 / 发起考勤 fragment
     */
    private void initTabFragment() {
        List<Fragment> fragmentList = new ArrayList<>();
        fragmentList.add(new JoinMainFragment());
        fragmentList.add(new LaunchMainFragment());

        List<String> titleList = new ArrayList<>();
        titleList.add(getResources().getString(R.string.main_title_attend));
        titleList.add(getResources().getString(R.string.main_title_take_attendance));

        // Titles and fragments pair by list position: 0 is JoinMainFragment and 1 is
        // LaunchMainFragment.
        tabAdapter = new TabFragmentPagerAdapter(getSupportFragmentManager(),
                fragmentList, titleList);

        // 配置ViewPager
        mViewPager.setAdapter(tabAdapter);
        // Pages change only through tab clicks, never by swiping.
        mViewPager.setNoScroll(true);
        // 与TabLayout 结合
        mTabLayout.setupWithViewPager(mViewPager);
        // 保留2个fragment
        mViewPager.setOffscreenPageLimit(2);
        // 加监听
        mTabLayout.addOnTabSelectedListener(this);
        // setupWithViewPager already selects tab 0, so this select() may not reach onTabSelected.
        // The add button is therefore hidden directly on the next line.
        mTabLayout.getTabAt(0).select(); // 默认显示第一个 tab
        tvAdd.setVisibility(View.INVISIBLE); //默认隐藏添加按钮

    }

    // 重新开启蓝牙广播
    @Override
    protected void onResume() {
        super.onResume();
        // Fetched lazily and kept in the field so onPause and onDestroy reach the same instance.
        if (bluetoothUtils == null) {
            bluetoothUtils = OTPCentralWithNet.getInstance(this);
        }
        bluetoothUtils.onRestart();
    }

    /**
     * activity_main 退出方式:两次返回键退出程序.
     */
    //返回键退出
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back never reaches super.onKeyDown, so the default back action does not run. An open
        // drawer is closed first; otherwise the two-press exit applies.
        if (keyCode == KeyEvent.KEYCODE_BACK) { // 拦截返回按钮
            if (drawerLayout.isDrawerOpen(GravityCompat.START)) { //左边菜单栏
                drawerLayout.closeDrawer(GravityCompat.START);
            } else {
                exit();
            }
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    private void exit() {
        // On the first press this sets the flag, shows the hint toast and schedules the reset. A
        // second press before the reset finishes every activity in MyApp's list, where
        // ZBaseActivity.onCreate adds each one.
        if (!isExit) {
            isExit = true;
            XToastUtil.showToast(MainActivity.this,
                    getResources().getString(R.string.toast_back_message));
            //利用handler延迟发送更改状态
            mHandler.sendEmptyMessageDelayed(0, 2000);
        } else {
            List<Activity> activities = MyApp.getActivities();
            for (Activity act : activities) {
                act.finish();
            }
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            // Toolbar左边按钮
            case R.id.main_bar_menu_slide:
                assert drawerLayout != null;
                drawerLayout.openDrawer(Gravity.LEFT);
                break;
            case R.id.main_bar_menu_add:
                // The add popup needs a recent course in RealTimeData; without one, only a toast
                // is shown.
                if (RealTimeData.getInstance(this).lastCourse==null){
                    XToastUtil.showToast(this,getResources().getString(R.string.network_no_sign_record));
                } else {
                    // (density * 50 + 0.5f) converts 50 dp to pixels with rounding: density 3
                    // gives 150.5, which casts to 150.
                    if (menuPop != null)
                        menuPop.showAtAnchorView(tvAdd, 2, 1, (int) (density * 50 + 0.5f), 0);
                }
                break;
        }
    }

    /**
     * 实现 tab 选中
     *
     * @param tab
     */
    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // The position is read from mTabLayout rather than from tab. Position 0 hides the add
        // button and any other position shows it.
        int index = mTabLayout.getSelectedTabPosition();
        if (index == 0) {
            tvAdd.setVisibility(View.INVISIBLE);
        } else {
            tvAdd.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    /**
     * 创建添加菜单
     */
    private void initMenuPop() {
        // The width is 154 dp in pixels, rounded: density 2 gives 308.5, which casts to 308. The
        // popup is built once, and its two rows are looked up from the inflated content.
        menuPop = new EasyPopup(this)
                .setContentView(R.layout.popup_common_menu)
                .setAnimationStyle(R.style.TopMenuPopAnim)
                //设置宽度
                .setWidth((int) (154 * density + 0.5f))
                //设置是否允许点击PopupWindow之外的地方使PopupWindow消失
                .setFocusAndOutsideEnable(true)
                .setBackgroundDimEnable(true)
                .setDimValue(0.1f)
                //灰色背景
                .setDimColor(Color.BLACK)
                .createPopup();

        //扫一扫 点击
        LinearLayout btnScan = menuPop.getView(R.id.menu_scan);
        btnScan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this, CaptureActivity.class);
                // Started for a result so the scanned text comes back through onActivityResult.
                MainActivity.this.startActivityForResult(intent, SCAN_ACTIVITY_CODE);
            }
        });

        //添加学生 点击
        LinearLayout btnAddPerson = menuPop.getView(R.id.menu_add_person);
        btnAddPerson.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 跳转添加学生界面
                Intent intent = new Intent(MainActivity.this, AddStuActivity.class);
                startActivity(intent);
            }
        });
    }

    private LocationServe locationServe;

    /**
     * 扫描回来的工具方法
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the result code is tested, and the extras bundle with its qr_scan_result string is
        // assumed present.
        if (resultCode == CaptureActivity.RESULT_CODE_QR_SCAN) {
            signScannedUser(data.getExtras().getString("qr_scan_result"));
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The whole permission array is rechecked whatever was just answered; requestCode and
        // grantResults go unused.
        PermissionUtil.isPermission(this, this.permissions, "\u5b9a\u4f4d\u6743\u9650");
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (menuPop != null) {
            menuPop.onDismiss();
        }
        if (bluetoothUtils != null) {
            bluetoothUtils.onPause();//当用户不在本页面时关闭
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 资源释放
        if (locationServe != null) {
            // Releases the location service created in initModules.
            locationServe.onDestroy();
            locationServe = null;
        }
        // 蓝牙广播
        if (bluetoothUtils != null) {
            // Nulled after release, so a later onResume would fetch an instance through
            // getInstance again.
            bluetoothUtils.onDestory();
            bluetoothUtils = null;
        }
    }
}
