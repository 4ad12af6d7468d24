/*
 * Registers a new account from a phone number or email, a verification code and a password, with
 * an optional referrer. One TextWatcher watches the phone, captcha and code fields. It enables the
 * code button once the account field has text, and the confirm button once all three fields are
 * filled. onClick sends either a code request tagged "123" or a registration request tagged "111"
 * through ApiClient. Successful responses return to networkCodeSuccessDealWithModel, which either
 * starts the 60-second countdown or saves the returned token and opens MainActivity.
 */
package com.zalrozo.wanney.we_here.activity.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zalrozo.wanney.library.util.camera_utils.MD5;
import com.zalrozo.wanney.we_here.R;
import com.zalrozo.wanney.we_here.activity.MainActivity;
import com.zalrozo.wanney.we_here.activity.WebActivity;
import com.zalrozo.wanney.we_here.activity.ZBaseActivity;
import com.zalrozo.wanney.we_here.model.entity.OperaterApi;
import com.zalrozo.wanney.we_here.model.entity.UserProfileApi;
import com.zalrozo.wanney.we_here.model.http.ApiClient;
import com.zalrozo.wanney.we_here.util.PreferenceHelper;
import com.zalrozo.wanney.we_here.util.TimeCountUtil;

public class RegisterActivity extends ZBaseActivity{

    @BindView(R.id.register_et_phone) EditText etPhone;
    @BindView(R.id.register_et_captcha) EditText etCaptcha;
    @BindView(R.id.register_et_code) EditText etCode;
    @BindView(R.id.register_btn_confirm) Button btnConfirm;
    @BindView(R.id.register_btn_captcha) Button btnCaptcha;
    @BindView(R.id.register_et_referrer)EditText etReferrer;
    @BindView(R.id.register_btn_referrer)TextView btnReferrer;

    /**
     * Counts 60000 ms down in 1000 ms steps on btnCaptcha; it is started only after the code
     * request succeeds and is cancelled in onDestroy.
     */
    private TimeCountUtil timeCountUtil;
    /**
     * Becomes true the first time the code button is enabled and is never cleared here; the
     * confirm button needs it as well as three non-empty fields.
     */
    private boolean isConfirmEnable;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate, so the base class already has the content view
        // when its own setup runs.
        setContentView(R.layout.activity_register);
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        etPhone.addTextChangedListener(textWatcher);
        etCaptcha.addTextChangedListener(textWatcher);
        etCode.addTextChangedListener(textWatcher);

        // Both buttons start disabled and only the text watcher (or a "001" response) turns them
        // on; the referrer field stays hidden until btnReferrer is tapped.
        btnConfirm.setEnabled(false);
        btnConfirm.setOnClickListener(this);
        btnCaptcha.setOnClickListener(this);
        btnCaptcha.setEnabled(false);
        btnReferrer.setOnClickListener(this);
        etReferrer.setVisibility(View.GONE);

        timeCountUtil = new TimeCountUtil(this, 60000, 1000,btnCaptcha);

        setTitle(getResources().getString(R.string.act_register_title));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 页面关闭时停止倒计时
        timeCountUtil.cancel();
    }

    /**
     * Opens the user agreement page in WebActivity, passing the page address and the title string
     * as the "url" and "title" extras.
     */
    @OnClick(R.id.register_user_contract)
    public void toUserContractAct(){
        String helpUrl = "http://www.site.example/privacy/index.html";
        Intent intent = new Intent(this,WebActivity.class);
        intent.putExtra("url",helpUrl);
        intent.putExtra("title",getResources().getString(R.string.act_register_warning_user_contract));
        startActivity(intent);
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.register_btn_captcha:
                getCaptcha();
                break;
            case R.id.register_btn_referrer:
                hideBtnSelf();
                break;
            case R.id.register_btn_confirm:
                registerConfirm();
                break;
        }
    }

    /**
     * One-way swap: the first tap replaces the referrer link with the input field, and later taps
     * find the link gone and do nothing.
     */
    private void hideBtnSelf() {
        if (btnReferrer.getVisibility() == View.VISIBLE){
            btnReferrer.setVisibility(View.GONE);
            etReferrer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Tag "123" marks the code request from getCaptcha, so its success starts the countdown. Tag
     * "001" re-enables the code button and allows confirm. Every other tag, including null and the
     * "111" registration request, is treated as a login response. Its token is saved and the user
     * enters the app; if saving fails, only a log line is written.
     */
    @Override
    public void networkCodeSuccessDealWithModel(Object baseEntity, String tag, int totalPage) {
        super.networkCodeSuccessDealWithModel(baseEntity, tag, totalPage);
        if (tag != null && tag.equals("123")){
            timeCountUtil.start();
        }else if (tag != null && tag.equals("001")){
            if (!btnCaptcha.isEnabled()){
                btnCaptcha.setEnabled(true);
                isConfirmEnable = true;
            }
        }else {
            if (UserProfileApi.loginEntitySaveToken(this,baseEntity)){
                loginSuccess();
            }else {
                LogMsg("数据解析出错");
            }
        }
    }

    /**
     * Stores the account and password fields through PreferenceHelper, then starts MainActivity
     * with NEW_TASK and CLEAR_TASK, so the back stack is emptied and Back cannot return to
     * registration.
     */
    private void loginSuccess(){
        PreferenceHelper.saveLoginAcct(etPhone.getText().toString());
        PreferenceHelper.savePassword(etCode.getText().toString());
        Intent intent = new Intent(this, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    /**
     * An entry containing '@' is sent with type 4 and anything else with type 1; both requests
     * carry tag "123" so the success handler knows to start the countdown.
     */
    private void getCaptcha(){
        if (etPhone.getText().toString().contains("@")) {
            OperaterApi api = OperaterApi.getVerifyCode(this,etPhone.getText().toString(),4,"");
            api.setTag("123");
            ApiClient.postRequest(this,api);
        }else {
            OperaterApi api = OperaterApi.getVerifyCode(this,etPhone.getText().toString(),1,"");
            api.setTag("123");
            ApiClient.postRequest(this,api);
        }
    }

    /**
     * The server receives MD5 of a fixed prefix joined to the typed password. An entry containing
     * '@' uses type 1 and any other uses type 2, which are different values from getCaptcha's. The
     * referrer text is sent even when its field was never opened.
     */
    private void registerConfirm(){
        if (etPhone.getText().toString().contains("@")){
            UserProfileApi api = UserProfileApi.registerUserInfo(this,
                    etPhone.getText().toString(),
                    MD5.md5("md5seamoon"+etCode.getText().toString()),
                    etCaptcha.getText().toString(),
                    etReferrer.getText().toString(),
                    1);
            api.setTag("111");
            ApiClient.postRequest(this,api);
        }else {
            UserProfileApi api = UserProfileApi.registerUserInfo(this,
                    etPhone.getText().toString(),
                    MD5.md5("md5seamoon"+etCode.getText().toString()),
                    etCaptcha.getText().toString(),
                    etReferrer.getText().toString(),
                    2);
            api.setTag("111");
            ApiClient.postRequest(this,api);
        }
    }

    /**
     * Shared by the phone, captcha and code fields, so an edit to any of them re-evaluates both
     * buttons.
     */
    TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
             // A non-empty phone enables the code button once and arms isConfirmEnable; emptying
             // the phone disables the code button again.
             if (etPhone.getText().toString().length() > 0){
                 if (!btnCaptcha.isEnabled()){
                     btnCaptcha.setEnabled(true);
                     isConfirmEnable = true;
                 }
             }else {
                 btnCaptcha.setEnabled(false);
             }
             // Example: with phone and password filled but the code empty, confirm stays disabled;
             // typing one code character enables it, and clearing any of the three disables it
             // again.
             if (etCode.getText().toString().length() > 0 && etCaptcha.getText().toString().length()>0
                     && etPhone.getText().toString().length() > 0 && isConfirmEnable){
                 if (!btnConfirm.isEnabled()){
                     btnConfirm.setEnabled(true);
                 }
             }else {
                 btnConfirm.setEnabled(false);
             }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };
}
