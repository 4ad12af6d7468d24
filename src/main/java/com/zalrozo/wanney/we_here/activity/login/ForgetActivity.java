/*
 * Resets a forgotten password on one screen: the user types an account, asks for a verification
 * code, then sends that code with a new password. A single text watcher enables the code button
 * once the account has text and the confirm button once all three fields have text. Each request
 * goes out through ApiClient with a tag, and networkCodeSuccessDealWithModel matches that tag to
 * either start the countdown on the code button or store the new login and close the screen.
 */
package com.zalrozo.wanney.we_here.activity.login;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zalrozo.wanney.library.util.XToastUtil;
import com.zalrozo.wanney.library.util.camera_utils.MD5;
import com.zalrozo.wanney.we_here.R;
import com.zalrozo.wanney.we_here.activity.ZBaseActivity;
import com.zalrozo.wanney.we_here.model.entity.OperaterApi;
import com.zalrozo.wanney.we_here.model.entity.UserProfileApi;
import com.zalrozo.wanney.we_here.model.http.ApiClient;
import com.zalrozo.wanney.we_here.util.PreferenceHelper;
import com.zalrozo.wanney.we_here.util.TimeCountUtil;

/**
 *
 * 忘记密码：账号 + 验证码 + 新密码
 *
 */

public class ForgetActivity extends ZBaseActivity {

    @BindView(R.id.forget_et_account)
    EditText etAccount;

    @BindView(R.id.forget_et_captcha)
    EditText etCaptcha;

    @BindView(R.id.forget_et_code)
    EditText etCode;

    @BindView(R.id.forget_btn_get_code)
    Button btnCaptcha;

    @BindView(R.id.forget_btn_confirm)
    Button btnConfirm;

    /**
     * Created in init, which onCreate always runs, so it is non-null when onDestroy cancels it; it
     * is started only by a successful code request.
     */
    private TimeCountUtil timeCountUtil;
    /**
     * Set to true when the account field gains text while the code button is off, and never set
     * back to false here; the confirm button needs it as well as three filled fields.
     */
    private boolean isConfirmEnable;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_forget);
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        init();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 页面关闭时停止倒计时
        timeCountUtil.cancel();
    }

    private void init() {
        etAccount.addTextChangedListener(textWatcher);
        etCaptcha.addTextChangedListener(textWatcher);
        etCode.addTextChangedListener(textWatcher);

        // Both buttons start off and only the text watcher turns them on, so an empty form cannot
        // send a request.
        btnConfirm.setEnabled(false);
        btnConfirm.setOnClickListener(this);
        btnCaptcha.setEnabled(false);
        btnCaptcha.setOnClickListener(this);

        timeCountUtil = new TimeCountUtil(this, 60000L, 1000L, btnCaptcha);

        setTitle(getResources().getString(R.string.act_forget_title));
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.forget_btn_get_code:
                getCaptcha();
                break;
            case R.id.forget_btn_confirm:
                forgetConfirm();
                break;
        }
    }

    @Override
    public void networkCodeSuccessDealWithModel(Object object, String tag, int totalPage) {
        super.networkCodeSuccessDealWithModel(object, tag, totalPage);
        // The tag set on each request comes back here: "123" is the code request from getCaptcha
        // and "111" the reset from forgetConfirm; any other tag gets only the base handling.
        if (tag != null && tag.equals("123")) {
            timeCountUtil.start();
        } else if (tag != null && tag.equals("111")) {
            // 新密码生效，回到登录页用新密码登录
            PreferenceHelper.saveLoginAcct(etAccount.getText().toString());
            // Stores the new password as typed, not the hashed form that was sent.
            PreferenceHelper.savePassword(etCode.getText().toString());
            XToastUtil.showToast(this, getResources().getString(R.string.network_modify_success));
            finish();
        }
    }

    // 手机 mark 3，邮箱 mark 6
    private void getCaptcha() {
        if (etAccount.getText().toString().contains("@")) {
            OperaterApi api = OperaterApi.getVerifyCode(this, etAccount.getText().toString(), 6, "");
            api.setTag("123");
            ApiClient.postRequest(this, api);
        } else {
            OperaterApi api = OperaterApi.getVerifyCode(this, etAccount.getText().toString(), 3, "");
            api.setTag("123");
            ApiClient.postRequest(this, api);
        }
    }

    private void forgetConfirm() {
        // Rejects a new password of five characters or fewer: "12345" shows the toast and sends
        // nothing, while "123456" goes on; the other fields need no check, because confirm stays
        // off until all of them have text.
        if (etCode.getText().toString().length() <= 5) {
            XToastUtil.showToast(this, getResources().getString(R.string.toast_code_more_than_five));
            return;
        }
        // passwords are sent salted and MD5-hashed
        UserProfileApi api = UserProfileApi.forgetUserCode(this,
                etAccount.getText().toString(),
                etCaptcha.getText().toString(),
                MD5.md5("md5seamoon" + etCode.getText().toString()));
        api.setTag("111");
        ApiClient.postRequest(this, api);
    }

    /**
     * Serves all three fields and recomputes both buttons from the whole form on each change, so
     * it does not matter which field changed.
     */
    TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (etAccount.getText().toString().length() > 0) {
                if (!btnCaptcha.isEnabled()) {
                    btnCaptcha.setEnabled(true);
                    isConfirmEnable = true;
                }
            } else {
                btnCaptcha.setEnabled(false);
            }
            // Example: account "a", empty code and password "x" leave confirm off; typing a code
            // then turns it on.
            if (etAccount.getText().toString().length() > 0 && etCaptcha.getText().toString().length() > 0
                    && etCode.getText().toString().length() > 0 && isConfirmEnable) {
                if (!btnConfirm.isEnabled()) {
                    btnConfirm.setEnabled(true);
                }
            } else {
                btnConfirm.setEnabled(false);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };
}
