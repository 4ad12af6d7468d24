/*
 * Shows one course's details and counts down five seconds on its button before requesting the data
 * the calling screen needs. The course values arrive as Intent extras, and two of them go to a
 * CourseInfoFragment. A Timer sends a message each second to a main-thread Handler, which updates
 * the button and, at zero, stops the timer and sends the request. Tapping the button skips to that
 * step at once. Replies tagged "111" are handled here. Success opens CallingNameActivity and
 * finishes. Failure or an invalid login re-enables the button, and failure code 22 shows a dialog
 * that resends the request.
 */
package com.zalrozo.wanney.we_here.activity.main;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Button;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zalrozo.wanney.library.util.ActivityUtils;
import com.zalrozo.wanney.we_here.R;
import com.zalrozo.wanney.we_here.activity.ZBaseActivity;
import com.zalrozo.wanney.we_here.model.entity.BluetoothInfoApi;
import com.zalrozo.wanney.we_here.model.http.ApiClient;
import com.zalrozo.wanney.we_here.util.Utils;
import com.zalrozo.wanney.we_here.view.fragment.CourseInfoFragment;
import com.zalrozo.wanney.we_here.view.widget.DialogCommon;
import com.zalrozo.wanney.we_here.view.widget.DialogUtils;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 描述：可以点名界面
 */
public class MyCallingActivity extends ZBaseActivity {
    @BindView(R.id.my_calling_btn_course)
    Button btnCourse;

    private String added;//课程介绍
    private int totalNum;//课程人数
    private String courseName;//课程名
    private String courseId;//课程ID

    /**
     * The countdown in seconds; startTimer resets it to 5 each time it runs.
     */
    int second = 5;
    private Timer mTimer;
    private TimerTask mTask;
    private Handler mHandler;

    CourseInfoFragment courseInfoFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_my_calling);
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        // The fragment is created and added before initView, because initView passes the course
        // name and "added" text to it through bindData.
        courseInfoFragment = CourseInfoFragment.newInstance();
        ActivityUtils.addFragmentToActivity(getSupportFragmentManager(), courseInfoFragment, R.id.my_calling_fragment_container);
        initView();
    }

    private void initView() {
        Intent intent = getIntent();
        courseId = intent.getStringExtra("courseId");
        courseName = intent.getStringExtra("courseName");
        added = intent.getStringExtra("added");
        // totalNum falls back to 0 when the extra is absent.
        totalNum = intent.getIntExtra("totalNum", 0);

        courseInfoFragment.bindData(courseName, added);


        startTimer();

        setTitle(getResources().getString(R.string.act_my_calling_title));
    }

    @Override
    public void networkCodeSuccessDealWithModel(Object data, String tag, int totalPage) {
        super.networkCodeSuccessDealWithModel(data, tag, totalPage);
        // Only "111" replies are handled here, and both timeOut and the dialog tag their requests
        // "111". The extras are set only when the entity is non-null, but CallingNameActivity
        // starts in either case.
        if (!TextUtils.isEmpty(Utils.checkNotNull(tag, "network tag != null")) && tag.equals("111")) {
            BluetoothInfoApi.BluetoothInfoEntity entity = BluetoothInfoApi.getEntitySuccessFromNet(this, data);
            Intent intent = new Intent(this, CallingNameActivity.class);
            if (entity != null) {
                intent.putExtra("utcMins", entity.getMinUtc());
                intent.putExtra("activityId", entity.getbActivityId());
                intent.putExtra("dynaCode", entity.getdPwd());
                intent.putExtra("courseName", courseName);
                intent.putExtra("totalNum", totalNum);
                intent.putExtra("added", added);
            }
            startActivity(intent);
            // Restores the button state that timeOut disabled and that the countdown or tap
            // relabelled.
            btnCourse.setEnabled(true);
            btnCourse.setText(getResources().getString(R.string.act_my_calling_btn_start));
            finish();
        }
    }

    @Override
    public void networkCodeLoginInvalid(String Tag) {
        super.networkCodeLoginInvalid(Tag);
        if (!TextUtils.isEmpty(Utils.checkNotNull(Tag, "network tag != null")) && Tag.equals("111")) {
            btnCourse.setEnabled(true);
            btnCourse.setText(getResources().getString(R.string.act_my_calling_btn_start));
        }
    }

    private DialogCommon dialog;

    @Override
    public void networkCodeFailureDealWithMsg(int code, String msg, String Tag) {
        // Failures with other tags go to the base class; "111" failures are handled here instead.
        // The button is re-enabled so the user can start the request again.
        if (Utils.checkNotNull(Tag, "network tag != null").equals("111")) {
            btnCourse.setEnabled(true);
            btnCourse.setText(getResources().getString(R.string.act_my_calling_btn_start));
            if (code == 22) {
                // The dialog is built once and reused; its content is set only then. The answer
                // "11111" resends the request with 1, and any other answer resends it with 3. Both
                // are tagged "111" so the reply comes back to these callbacks.
                if (dialog == null) {
                    dialog = new DialogCommon(this, new DialogUtils.OnResult() {
                        @Override
                        public void onResult(String which) {
                            if (Utils.checkNotNull(which, "myCallingAct DialogCommon which != null!").equals("11111")) {
                                BluetoothInfoApi api = BluetoothInfoApi.getBluetoothInfo(MyCallingActivity.this, courseId, 1);
                                api.setTag("111");
                                ApiClient.postRequest(MyCallingActivity.this, api);
                            } else {
                                BluetoothInfoApi api = BluetoothInfoApi.getBluetoothInfo(MyCallingActivity.this, courseId, 3);
                                api.setTag("111");
                                ApiClient.postRequest(MyCallingActivity.this, api);
                            }
                        }
                    });
                    dialog.setContent(courseName);
                }
                // Not cancelable, so the dialog closes only through an answer that sends a new
                // request.
                dialog.setCancelable(false);
                dialog.show();
            }
        } else {
            super.networkCodeFailureDealWithMsg(code, msg, Tag);
        }
    }

    private void startTimer() {
        if (second != 5) {
            second = 5;
        }
        // A new Timer is made on each call, but the Handler is reused. The Handler is created on
        // the main thread, so updateBtn runs there, while the timer thread only sends it what = 1.
        mTimer = new Timer();
        if (mHandler == null) {
            mHandler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    if (msg.what == 1) {
                        updateBtn();
                    }
                    super.handleMessage(msg);
                }
            };
        }
        mTask = new TimerTask() {
            @Override
            public void run() {
                Message message = new Message();
                message.what = 1;
                mHandler.sendMessage(message);
            }
        };

        if (mTimer != null && mTask != null) {
            // No initial delay and a 1000 ms period, so the first tick arrives at once.
            mTimer.schedule(mTask, 0, 1000);
        }
    }


    private void updateBtn() {
        // Starting from 5, ticks at 0 to 4 s show (5), (4), (3), (2), (1). The tick at about 5 s
        // finds 0, stops the timer and calls timeOut.
        if (second > 0) {
            btnCourse.setText(getResources().getString(R.string.act_my_calling_btn_start) + "(" + second + ")");
            second--;
        } else {
            stopTimer();
            timeOut();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling here stops the task from sending further ticks once the activity is
        // destroyed.
        stopTimer();
    }

    /**
     * 停止计时器
     */
    public void stopTimer() {
        // The null checks allow repeat calls, for example from updateBtn at zero and again from
        // onDestroy.
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        if (mTask != null) {
            mTask.cancel();
            mTask = null;
        }
    }

    @OnClick(R.id.my_calling_btn_course)
    public void onViewClicked() {
        // Ends the countdown early. The label is set after timeOut has disabled the button, and a
        // "111" reply restores the start label.
        stopTimer();
        timeOut();
        btnCourse.setText(getResources().getString(R.string.act_my_calling_auto_jump));
    }

    private void timeOut() {
        // Disabling blocks repeat requests while one is in flight; each "111" reply path (success,
        // invalid login, failure) enables the button again.
        btnCourse.setEnabled(false);
        BluetoothInfoApi api = BluetoothInfoApi.getBluetoothInfo(this, courseId, 2);
        api.setTag("111");
        ApiClient.postRequest(this, api);
    }
}
