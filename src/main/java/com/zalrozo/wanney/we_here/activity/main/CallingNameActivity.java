/*
 * Runs a live roll-call session: it broadcasts the session over Bluetooth LE advertising and shows
 * the course details and signed-in people in two fragments. initView reads the session from the
 * launching Intent or, when resuming, from RealTimeData. It then subscribes this activity to
 * RealTimeData updates and starts advertising, and updateList refreshes the fragments on each
 * update. The pause button toggles advertising, the menu opens QR scanning or manual adding, and
 * the stop button posts an ending request whose success closes the page. Back is blocked, and
 * onDestroy releases the advertiser and the RealTimeData timer and subscription.
 */
package com.zalrozo.wanney.we_here.activity.main;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zalrozo.wanney.library.modules.bluetooth.BLEAdvertise;
import com.zalrozo.wanney.library.util.ActivityUtils;
import com.zalrozo.wanney.library.util.XToastUtil;
import com.zalrozo.wanney.we_here.R;
import com.zalrozo.wanney.we_here.activity.ZBaseActivity;
import com.zalrozo.wanney.we_here.model.entity.BluetoothInfoApi;
import com.zalrozo.wanney.we_here.model.http.ApiClient;
import com.zalrozo.wanney.we_here.util.RealTimeData;
import com.zalrozo.wanney.we_here.util.Utils;
import com.zalrozo.wanney.we_here.util.zxing_extends.activity.CaptureActivity;
import com.zalrozo.wanney.we_here.view.fragment.CourseInfoFragment;
import com.zalrozo.wanney.we_here.view.fragment.PeopleEnterFragment;
import com.zyyoona7.lib.EasyPopup;

import java.util.ArrayList;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class CallingNameActivity extends ZBaseActivity implements RealTimeData.RealTimeUpdateDataNote {

    @BindView(R.id.calling_btn_pause) Button btnPause;
    @BindView(R.id.calling_btn_stop) Button btnStop;
    @BindView(R.id.btn_right) TextView btnRight;

    /**
     * Starts true and is then set from the advertising result of initView; onRestart reads it to
     * decide whether to restart advertising.
     */
    private boolean isPaused = true;
    private EasyPopup menuPop;
    /**
     * Screen density, used to turn the popup menu's dp sizes into pixels.
     */
    float density;
    /**
     * Request code for the QR scan screen; onActivityResult matches on the result code instead.
     */
    private static int SCAN_ACTIVITY_CODE = 123;

    BLEAdvertise advertise;
    private long utcMins;
    private String activityId;
    private String dynaCode;
    private String courseName;
    private String added;
    private int totalNum;

    /**
     * True when returning to a session RealTimeData already holds, rather than starting one from
     * Intent extras.
     */
    private boolean isResume;
    CourseInfoFragment courseInfoFragment;
    PeopleEnterFragment peopleEnterFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_calling_name);
        // Set before super.onCreate so the base class sees it during its own setup.
        isAutoBack = false;
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);

        courseInfoFragment = CourseInfoFragment.newInstance();
        ActivityUtils.addFragmentToActivity(getSupportFragmentManager(),
                courseInfoFragment,R.id.calling_fragment_container);

        peopleEnterFragment = PeopleEnterFragment.newInstance();
        ActivityUtils.addFragmentToActivity(getSupportFragmentManager(),peopleEnterFragment,R.id.fragment_show_number);

        // setCompoundDrawables uses the drawable's bounds as given, so the bounds are set to the
        // icon's minimum size before it is placed right of the text.
        Drawable addIcon = getResources().getDrawable(R.drawable.a_add);
        addIcon.setBounds(0, 0, addIcon.getMinimumWidth(), addIcon.getMinimumHeight());
        btnRight.setCompoundDrawables(null, null, addIcon, null);

        // Keeps the screen on while this page is showing.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // initView() is called while this chain is built, and its Boolean is handled on the main
        // thread. false shows a toast and leaves the session paused; true marks it running.
        // changeTheStatus then updates the button and title.
        Observable.just(initView())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean b) {
                        if (!b){
                            XToastUtil.showToast(CallingNameActivity.this, getResources().getString(R.string.toast_init_ble_advertise_failed));
                        }
                        isPaused = !b;
                        changeTheStatus();
                    }
                });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A device without BLE gets a toast and the page closes; this check comes after onCreate
        // has already run initView.
        if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)){
            XToastUtil.showToast(this,getResources().getString(R.string.toast_not_support_send_advertise));
            finish();
        }
    }

    /**
     * Returns whether advertising started. Both branches fill the same session fields. The
     * new-session branch also stores them in RealTimeData as the last course, so AddStuActivity
     * and a later resume can read them.
     */
    private Boolean initView(){
        density = getResources().getDisplayMetrics().density;
        initMenuPop();
        advertise = BLEAdvertise.getInstance(this);

        Intent intent = getIntent();
        isResume =  intent.getBooleanExtra("isResume",false);

        // utcMins and totalNum default to 0 when their extras are missing.
        if (!isResume){
            utcMins = intent.getLongExtra("utcMins", 0);
            activityId = intent.getStringExtra("activityId");
            dynaCode = intent.getStringExtra("dynaCode");

            courseName = intent.getStringExtra("courseName");
            added = intent.getStringExtra("added");
            totalNum = intent.getIntExtra("totalNum",0);


            RealTimeData.LastCourseInfo lastCourseInfo = new RealTimeData.LastCourseInfo();
            lastCourseInfo.setUtcMins(utcMins);
            lastCourseInfo.setActivityId(activityId);
            lastCourseInfo.setPassword(dynaCode);
            lastCourseInfo.setCourseName(courseName);
            lastCourseInfo.setAddText(added);
            lastCourseInfo.setTotalNum(totalNum);

            RealTimeData.getInstance(this).startMoniteLastCourse(lastCourseInfo);

        }else {
            // Resuming expects RealTimeData to still hold a last course, since lastCourse is read
            // without a null check.
            RealTimeData.LastCourseInfo lastCourse = RealTimeData.getInstance(this).lastCourse;

            utcMins = lastCourse.getUtcMins();
            activityId = lastCourse.getActivityId();
            dynaCode = lastCourse.getPassword();

            courseName = lastCourse.getCourseName();
            added = lastCourse.getAddText();
            totalNum = lastCourse.getTotalNum();

            RealTimeData.getInstance(this).restartMonitorFromLastCalling();
        }
        RealTimeData.getInstance(this).subscibeDataNote(this);
        RealTimeData.LastCourseInfo lastCourseInfo = RealTimeData.getInstance(this).lastCourse;
        courseInfoFragment.bindData(courseName,added);

        // The fragment gets a new ArrayList copied from RealTimeData's list, so the two list
        // objects stay separate.
        dataSource = new ArrayList<>(RealTimeData.getInstance(this).getList());
        peopleEnterFragment.updata(lastCourseInfo,dataSource);

        // A utcMins of 0 means there is no session time, so advertising is not attempted and the
        // session starts paused.
        if (utcMins != 0){
            return advertise.startNewAdvertising(activityId,utcMins,dynaCode);
        }else {
            return false;
        }
    }

    private void initMenuPop(){
        // The width is 154 dp rounded to pixels: at density 2.625, 154 × 2.625 = 404.25, plus 0.5
        // gives 404.75, which truncates to 404.
        menuPop = new EasyPopup(this)
                .setContentView(R.layout.popup_common_menu)
                .setAnimationStyle(R.style.TopMenuPopAnim)
                .setWidth((int) (154 * density + 0.5f))
                .setFocusAndOutsideEnable(true)
                .setBackgroundDimEnable(true)
                .setDimValue(0.1f)
                .setDimColor(Color.BLACK)
                .createPopup();

        LinearLayout btnScan = menuPop.getView(R.id.menu_scan);
        btnScan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(CallingNameActivity.this, CaptureActivity.class);
                startActivityForResult(intent,SCAN_ACTIVITY_CODE);
            }
        });

        LinearLayout btnAddPerson = menuPop.getView(R.id.menu_add_person);
        btnAddPerson.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(CallingNameActivity.this,AddStuActivity.class));
            }
        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The scan screen is matched by result code, not request code, and data must then be
        // present; the text in extra "qr_scan_result" is passed on for signing.
        if (resultCode == CaptureActivity.RESULT_CODE_QR_SCAN){   //扫一扫回调结果
            signScannedUser(data.getExtras().getString("qr_scan_result"));
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The Back key returns here before reaching super, so it cannot leave the session; the
        // stop button is the way out.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // onPause paused the advertiser, so a session that was running restarts here; if onStart
        // fails, the session shows as paused.
        if (!isPaused){
            isPaused = !Utils.checkNotNull(advertise,"Advertise != null!").onStart();
            changeTheStatus();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (menuPop != null)
            menuPop.onDismiss();

        // Advertising pauses whenever the page leaves the foreground, but isPaused is left as it
        // is so onRestart knows to resume.
        if (advertise != null){
            advertise.onPause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the advertiser, stops RealTimeData's timer and removes this activity as its
        // update listener, so no further updates reach the destroyed page.
        if (advertise != null){
            advertise.onDestroy();
            advertise = null;
        }
        RealTimeData.getInstance(this).stopTimer();
        RealTimeData.getInstance(this).discribeDataNote(this);
    }

    @Override
    public void networkCodeSuccessDealWithModel(Object data, String tag, int totalPage) {
        super.networkCodeSuccessDealWithModel(data, tag, totalPage);
        // Scan sign-ins leave the page open and any other successful response closes it; calling
        // equals on the constant also copes with a null tag.
        if (!SCAN_SIGN_TAG.equals(tag)) {
            finish();
        }
    }

    @OnClick({R.id.calling_btn_pause,R.id.calling_btn_stop, R.id.btn_right})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.calling_btn_pause:
                // The flag flips first and the advertiser is then set to match; onStart's result
                // is not checked here.
                isPaused = !isPaused;
                if (isPaused){
                    Utils.checkNotNull(advertise,"Advertise != null!").onPause();
                }else {
                    Utils.checkNotNull(advertise,"Advertise != null!").onStart();
                }
                changeTheStatus();
                break;
            case R.id.calling_btn_stop:
                // Ends the session on the server with the same id, code and time used for
                // advertising; the page closes when the response succeeds.
                BluetoothInfoApi bluetoothInfoApi = BluetoothInfoApi.getEndingActivity(this,activityId,dynaCode,utcMins);
                ApiClient.postRequest(this,bluetoothInfoApi);
                break;
            case R.id.btn_right:
                if (menuPop != null)
                    menuPop.showAtAnchorView(btnRight,2,1,((int) (50 * density + 0.5f)),0);
                break;
        }
    }

    /**
     * Paused shows the start label, main text colour, resume background and paused title; running
     * shows the pause label, white text, pause background and normal title.
     */
    void changeTheStatus(){
        if (isPaused){
            btnPause.setText(getResources().getString(R.string.act_calling_start));
            btnPause.setTextColor(getResources().getColor(R.color.textColorMain));
            btnPause.setBackground(getResources().getDrawable(R.drawable.bg_resume_btn));
            setTitle(getResources().getString(R.string.act_calling_title_pause));
        }else {
            btnPause.setText(getResources().getString(R.string.act_calling_pause));
            btnPause.setTextColor(getResources().getColor(R.color.white));
            btnPause.setBackground(getResources().getDrawable(R.drawable.bg_pause_btn));
            setTitle(getResources().getString(R.string.act_calling_title));
        }
    }

    /**
     * Called by RealTimeData on each update; repeats initView's fragment binding with a fresh copy
     * of the current list.
     */
    @Override
    public void updateList() {
        RealTimeData.LastCourseInfo lastCourseInfo = RealTimeData.getInstance(this).lastCourse;
        courseInfoFragment.bindData(courseName,added);

        dataSource = new ArrayList<>(RealTimeData.getInstance(this).getList());
        peopleEnterFragment.updata(lastCourseInfo,dataSource);
    }
}
