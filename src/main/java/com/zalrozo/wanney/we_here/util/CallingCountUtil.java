/*
 * Counts down on a button before a roll call, showing the whole seconds left. When time runs out
 * it shows a redirect message and calls the timeOut callback, if one was given.
 */
package com.zalrozo.wanney.we_here.util;

import android.os.CountDownTimer;
import android.widget.Button;

/**
 * 点名倒计时
 */

public class CallingCountUtil extends CountDownTimer {
    private Button btn;
    public CallingCountUtil(AutoDoingThings adt,long millisInFuture, long countDownInterval, Button btn) {
        super(millisInFuture, countDownInterval);
        this.autoDoingThings = adt;
        this.btn = btn;
    }

    public AutoDoingThings autoDoingThings;

    @Override
    public void onTick(long millisUntilFinished) {
        // Integer division truncates, so 9500 ms left shows 9.
        btn.setText("开始点名(" + millisUntilFinished / 1000 + ")");
    }

    @Override
    public void onFinish() {
        btn.setText("自动跳转中...");
        if (autoDoingThings != null) {
            autoDoingThings.timeOut();
        }
    }

    public interface AutoDoingThings{
        void timeOut();
    }
}
