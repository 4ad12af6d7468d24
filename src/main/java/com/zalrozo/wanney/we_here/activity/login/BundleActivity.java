/*
 * Screen shown after a third-party login. It binds the third-party id and type, taken from the
 * intent, to a phone or email account checked by a captcha, or skips binding. A text watcher
 * enables the captcha and confirm buttons from the two fields. Each request is posted through
 * ApiClient with a tag. The network success callback dispatches on that tag: a captcha reply
 * starts the countdown; a bind or skip reply saves the token and user data and then opens
 * MainActivity as the only screen of a new task.
 */
package com.zalrozo.wanney.we_here.activity.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zalrozo.wanney.we_here.R;
import com.zalrozo.wanney.we_here.activity.MainActivity;
import com.zalrozo.wanney.we_here.activity.ZBaseActivity;
import com.zalrozo.wanney.we_here.model.entity.OperaterApi;
import com.zalrozo.wanney.we_here.model.entity.UserProfileApi;
import com.zalrozo.wanney.we_here.model.http.ApiClient;
import com.zalrozo.wanney.we_here.util.PreferenceHelper;
import com.zalrozo.wanney.we_here.util.TimeCountUtil;

/**
 *
 * 第三方登录后绑定账号（手机或邮箱 + 验证码），或跳过绑定
 *
 */

public class BundleActivity extends ZBaseActivity {

    @BindView(R.id.bundle_et_account)
    EditText etAccount;

    @BindView(R.id.bundle_et_captcha)
    EditText etCaptcha;

    @BindView(R.id.bundle_btn_captcha)
    Button btnCaptcha;

    @BindView(R.id.bundle_btn_confirm)
    Button btnConfirm;

    private String openId;//第三方账号 ID
    /**
     * Read from the intent's int extra; it becomes 0 when the extra is missing.
     */
    private int type;//第三方类型

    private TimeCountUtil timeCountUtil;
    /**
     * Only ever assigned true, in the text watcher, the first time the captcha button is enabled.
     * After that, the confirm button depends only on both fields having text.
     */
    private boolean isConfirmEnable;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate so the base class's onCreate runs with the
        // content view already in place.
        setContentView(R.layout.activity_bundle);
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);

        openId = getIntent().getStringExtra("openId");
        type = getIntent().getIntExtra("type", 0);

        etAccount.addTextChangedListener(textWatcher);
        etCaptcha.addTextChangedListener(textWatcher);
        // Both buttons start disabled; the text watcher enables them as the fields fill.
        btnConfirm.setEnabled(false);
        // The activity itself is the click listener, so clicks arrive in onClick below. The skip
        // button is wired separately by @OnClick.
        btnConfirm.setOnClickListener(this);
        btnCaptcha.setEnabled(false);
        btnCaptcha.setOnClickListener(this);

        // Built with the captcha button, but started only when the captcha request succeeds.
        timeCountUtil = new TimeCountUtil(this, 60000L, 1000L, btnCaptcha);

        setTitle(getResources().getString(R.string.act_bundle_title));
    }

    @Override
    public void onClick(View v) {
        // The base class handles the click first, then the id picks the action.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.bundle_btn_captcha:
                getCaptcha();
                break;
            case R.id.bundle_btn_confirm:
                bindConfirm();
                break;
        }
    }

    @OnClick(R.id.bundle_btn_skip)
    public void skipBind() {
        UserProfileApi api = UserProfileApi.skipBindStep(this, openId, type);
        // The tag routes the reply to the skip branch of networkCodeSuccessDealWithModel.
        api.setTag("112");
        ApiClient.postRequest(this, api);
    }

    @Override
    public void networkCodeSuccessDealWithModel(Object object, String tag, int totalPage) {
        super.networkCodeSuccessDealWithModel(object, tag, totalPage);
        // A reply without a tag cannot be matched to a request here, so it is ignored.
        if (tag == null)
            return;
        // Each tag matches one set on a request in this class: "123" for the captcha, "111" for
        // binding, "112" for skipping.
        if (tag.equals("123")) {
            timeCountUtil.start();
        } else if (tag.equals("111")) {
            // 绑定成功：保存 userId、token、用户信息和登录账号
            if (UserProfileApi.loginEntitySaveToken(this, object)) {
                UserProfileApi.UserProfileEntity loginEntity = UserProfileApi.getEntitySuccessFromNet(this, object);
                // The account is read from the field when the reply arrives, not when the request
                // was sent, so an edit in between saves the edited text.
                PreferenceHelper.saveLoginAcct(etAccount.getText().toString());
                PreferenceHelper.savePassword(loginEntity.getPwd());
                loginSuccess();
            }
        } else if (tag.equals("112")) {
            // 跳过绑定：保存 userId、token 和用户信息
            if (UserProfileApi.loginEntitySaveToken(this, object)) {
                UserProfileApi.getEntitySuccessFromNet(this, object);
                loginSuccess();
            }
        }
    }

    private void loginSuccess() {
        LogMsg("userId -> " + PreferenceHelper.getUserId());
        Intent intent = new Intent(this, MainActivity.class);
        // NEW_TASK with CLEAR_TASK removes every activity already in the task, so Back from
        // MainActivity cannot return to the login screens.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    private void getCaptcha() {
        OperaterApi api = OperaterApi.getVerifyCode(this, etAccount.getText().toString(), 9, "");
        api.setTag("123");
        ApiClient.postRequest(this, api);
    }

    // 邮箱 mark2 为 1，手机 mark2 为 2
    private void bindConfirm() {
        String account = etAccount.getText().toString();
        if (account.contains("@")) {
            UserProfileApi api = UserProfileApi.bindAccount(this, openId, type, 1,
                    "", account, etCaptcha.getText().toString());
            api.setTag("111");
            ApiClient.postRequest(this, api);
        } else {
            UserProfileApi api = UserProfileApi.bindAccount(this, openId, type, 2,
                    account, "", etCaptcha.getText().toString());
            api.setTag("111");
            ApiClient.postRequest(this, api);
        }
    }

    TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // The same watcher is on both fields, so each edit in either field recomputes both
            // buttons from the current texts.
            if (etAccount.getText().toString().length() > 0) {
                if (!btnCaptcha.isEnabled()) {
                    // Enabling the captcha button only while it is disabled means isConfirmEnable
                    // is set on the first transition from an empty account.
                    btnCaptcha.setEnabled(true);
                    isConfirmEnable = true;
                }
            } else {
                btnCaptcha.setEnabled(false);
            }
            if (etAccount.getText().toString().length() > 0
                    && etCaptcha.getText().toString().length() > 0 && isConfirmEnable) {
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
