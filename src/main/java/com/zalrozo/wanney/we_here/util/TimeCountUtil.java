package com.zalrozo.wanney.we_here.util;

import android.app.Activity;
import android.os.CountDownTimer;
import android.widget.Button;

import com.zalrozo.wanney.we_here.R;

/**
 * Countdown of a "get code" button: while it runs the button is disabled and shows the seconds
 * left, then it is enabled again with the retake text. Started with start().
 */
public class TimeCountUtil extends CountDownTimer {

    private Activity mActivity;
    private Button btn;

    public TimeCountUtil(Activity activity, long millisInFuture, long countDownInterval, Button btn) {
        super(millisInFuture, countDownInterval);
        this.mActivity = activity;
        this.btn = btn;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        btn.setText(millisUntilFinished / 1000 + mActivity.getResources().getString(R.string.btn_captcha_time));
        btn.setEnabled(false);
    }

    @Override
    public void onFinish() {
        btn.setText(mActivity.getResources().getString(R.string.btn_retake));
        btn.setClickable(true);
        btn.setEnabled(true);
    }
}
