/*
 * Drives the login screen, where the user signs in with an account plus password, an account plus
 * verification code, a trial account, or WeChat authorization. Each action builds an API object,
 * tags it with a string code and sends it through ApiClient. The response comes back to
 * networkCodeSuccessDealWithModel, which picks a branch by that tag, stores the user id, token and
 * credentials in PreferenceHelper and calls loginSuccess to replace the task with MainActivity.
 * The isPasswordLogin flag is shared state: refreshView, the text watcher, the countdown timer and
 * the captcha button all read it to decide what the second field and the secondary button mean.
 */
package com.zalrozo.wanney.we_here.activity.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zalrozo.wanney.library.util.XToastUtil;
import com.zalrozo.wanney.library.util.camera_utils.MD5;
import com.zalrozo.wanney.we_here.MyApp;
import com.zalrozo.wanney.we_here.R;
import com.zalrozo.wanney.we_here.activity.MainActivity;
import com.zalrozo.wanney.we_here.activity.WebActivity;
import com.zalrozo.wanney.we_here.activity.ZBaseActivity;
import com.zalrozo.wanney.we_here.model.entity.BaseApiEntity;
import com.zalrozo.wanney.we_here.model.entity.OperaterApi;
import com.zalrozo.wanney.we_here.model.entity.ThirdUserProfileApi;
import com.zalrozo.wanney.we_here.model.entity.UserProfileApi;
import com.zalrozo.wanney.we_here.model.http.ApiClient;
import com.zalrozo.wanney.we_here.util.PreferenceHelper;
import com.zalrozo.wanney.we_here.view.entity.EventKeyword;
import com.zalrozo.wanney.we_here.view.entity.ZEventEntity;
import com.zalrozo.wanney.we_here.view.widget.LoadingStaticDialog;
import com.zalrozo.wanney.we_here.wxapi.WXUserInfoEntity;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LoginActivity extends ZBaseActivity
{
    /**
     * Static, so the pending double-back state is shared by every instance of this screen; exit()
     * sets it and mHandler clears it two seconds later.
     */
    private static boolean isExit = false;
    private static final String WX_APP_ID = "YOUR_WX_APP_ID";

    @BindView(R.id.login_edit_mobile)
    EditText etMobile;
    @BindView(R.id.login_edit_code)
    EditText etCode;
    @BindView(R.id.login_tv_warning_text)
    TextView tvWarning;
    @BindView(R.id.login_confirm)
    Button btnConfirm;
    @BindView(R.id.login_btn_wechat)
    ImageView wechatImage;
    @BindView(R.id.login_btn_qq)
    ImageView qqImage;
    @BindView(R.id.login_btn_facebook)
    ImageView facebookImage;
    @BindView(R.id.login_btn_switch)
    Button btnSwitch;
    @BindView(R.id.forget_btn_captcha)
    Button forgetBtn;

    /**
     * Created and registered in onCreate, then used by socailLoginClicked to send the WeChat
     * authorization request.
     */
    private IWXAPI api;
    private boolean isNotInstallWX;
    private boolean isEnableCaptcha;
    /**
     * True for account-plus-password login, false for verification-code login; set false in
     * onCreate, toggled by the switch button, and each change is followed by refreshView.
     */
    private boolean isPasswordLogin;

    /**
     * Set by loginWithThirdParty before its request, so the asynchronous "126" response can pass
     * the open id and type to BundleActivity when the account is not yet bound.
     */
    private String tempOpenID;
    private int mark;


    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        setContentView(R.layout.activity_login);
        super.onCreate(savedInstanceState);
        // Binding must follow setContentView: the generated binding looks the views up in the
        // window's decor view and throws if a required id is missing, and every view field used
        // below depends on it.
        ButterKnife.bind(this);

        // One watcher serves both fields and re-checks both on any keystroke, so the buttons stay
        // in step whichever field changes.
        etCode.addTextChangedListener(textWatcher);
        etMobile.addTextChangedListener(textWatcher);
        // Starts disabled until the watcher sees both fields non-empty; its click goes through
        // onClick rather than the ButterKnife handlers.
        btnConfirm.setEnabled(false);
        btnConfirm.setOnClickListener(this);
        isPasswordLogin = false;
        refreshView();

        // The app id is registered here so that the sendReq call in socailLoginClicked can use
        // this handle.
        api = WXAPIFactory.createWXAPI(this, WX_APP_ID, true);
        api.registerApp(WX_APP_ID);

        // Subscribes onEvent so the WeChat user-info event reaches this screen.
        EventBus.getDefault().register(this);


    }

    //更改为密码登录或者验证码登录
    private void refreshView()
    {
        // Password mode masks the second field, and the secondary button leads to password
        // recovery, so it is always enabled.
        if (isPasswordLogin)
        {
            etCode.setHint(getResources().getString(R.string.act_login_code_hint));
            etCode.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            btnSwitch.setText(getResources().getString(R.string.act_login_btn_switch_pin_login));
            forgetBtn.setText(getResources().getString(R.string.act_login_btn_forget_code));
            tvWarning.setVisibility(View.INVISIBLE);
            forgetBtn.setEnabled(true);
        }
        else
        {
            // Code mode takes numeric input, and the secondary button requests a code, which needs
            // an account to send to, so it is enabled only when the account field has text.
            etCode.setHint(getResources().getString(R.string.act_forget_captcha_hint));
            etCode.setInputType(InputType.TYPE_CLASS_NUMBER);
            btnSwitch.setText(getResources().getString(R.string.act_login_btn_switch_pwd_login));
            forgetBtn.setText(getResources().getString(R.string.act_login_btn_get_captcha));
            tvWarning.setVisibility(View.VISIBLE);
            forgetBtn.setEnabled(etMobile.getText().toString().length() > 0);

        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // The last saved account refills the field on every resume and replaces whatever was
        // typed; setText also fires the text watcher.
        etMobile.setText(PreferenceHelper.getLoginAcct());
        forgetBtn.setEnabled(etMobile.getText().toString().length() > 0);
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // 页面关闭时停止倒计时
        countDownTimer.cancel();
    }

    @Override
    public void onClick(View v)
    {
        super.onClick(v);
        // Only the confirm button is routed here, through the setOnClickListener(this) call in
        // onCreate; other clicks are left to the base class.
        switch (v.getId())
        {
            case R.id.login_confirm:
                loginConfirm();
                break;
        }
    }


    @Override
    public void networkCodeSuccessDealWithModel(Object obj, String tag, int totalPage)
    {
        super.networkCodeSuccessDealWithModel(obj, tag, totalPage);
        // Responses are matched by the tag set when the request was built; an untagged response is
        // ignored.
        if (tag == null)
            return;
        // Trial login ("124", sent from login_btn_trail): a profile with user info is saved, and
        // its user id and token are stored before moving on.
        if (tag.equals("124"))
        {
            ThirdUserProfileApi.ThirdUserProfile thirdUserProfile = ThirdUserProfileApi.getEntitySuccessFromNet(this, obj);
            if (thirdUserProfile != null && thirdUserProfile.getUserInfo() != null)
            {
                UserProfileApi.save(this, thirdUserProfile.getUserInfo());
                UserProfileApi.UserProfileEntity entity = thirdUserProfile.getUserInfo();
                PreferenceHelper.saveUserId(BaseApiEntity.getNetParaString(entity.getUserId()));
                PreferenceHelper.saveToken(BaseApiEntity.getNetParaString(entity.getToken()));
                loginSuccess();
            }
        }
        else if (tag.equals("125"))
        {
            // The code request ("125") succeeded, so the 60-second countdown on the captcha button
            // begins only now, not on the click itself.
            countDownTimer.start();
        }
        else if (tag.equals("126"))
        {
            ThirdUserProfileApi.ThirdUserProfile thirdUserProfile = ThirdUserProfileApi.getEntitySuccessFromNet(this, obj);
            if (thirdUserProfile != null)
            {
                // Third-party login: binding 1 sends the user to BundleActivity with the stored
                // open id and type, binding 2 with user info logs in directly, and any other value
                // does nothing.
                if (thirdUserProfile.getBinding() == 1)
                {
                    Intent intent = new Intent(this, BundleActivity.class);
                    intent.putExtra("openId", tempOpenID);
                    intent.putExtra("type", mark);
                    startActivity(intent);
                }
                else if (thirdUserProfile.getBinding() == 2 && thirdUserProfile.getUserInfo() != null)
                {
                    UserProfileApi.save(this, thirdUserProfile.getUserInfo());
                    UserProfileApi.UserProfileEntity entity = thirdUserProfile.getUserInfo();
                    PreferenceHelper.saveUserId(BaseApiEntity.getNetParaString(entity.getUserId()));
                    PreferenceHelper.saveToken(BaseApiEntity.getNetParaString(entity.getToken()));
                    loginSuccess();
                }
            }
        }
        else if (tag.equals("127"))
        {
            // Code login ("127"): after the token is saved, the password stored in preferences is
            // the one the server returned, not the typed code.
            if (UserProfileApi.loginEntitySaveToken(this, obj))
            {
                UserProfileApi.UserProfileEntity loginEntity = UserProfileApi.getEntitySuccessFromNet(this, obj);
                PreferenceHelper.saveLoginAcct(etMobile.getText().toString());
                PreferenceHelper.savePassword(loginEntity.getPwd());
                loginSuccess();
            }
        }
        else
        {
            // Any other tag, including "123" from password login, lands here and stores the typed
            // account and the text of the second field.
            if (UserProfileApi.loginEntitySaveToken(this, obj))
            {
                PreferenceHelper.saveLoginAcct(etMobile.getText().toString());
                PreferenceHelper.savePassword(etCode.getText().toString());
                loginSuccess();
            }
        }
    }

    private void loginConfirm()
    {
        //密码登录
        if (isPasswordLogin)
        {
            // Only the MD5 digest of the fixed prefix joined with the typed password goes into
            // this request, not the raw text.
            UserProfileApi api = UserProfileApi.userLogin(this, etMobile.getText().toString()
                    , MD5.md5("md5seamoon" + etCode.getText().toString()));
            api.setTag("123");
            ApiClient.getRequest(this, api);
            // Only password login shows the loading dialog; code login sends without one.
            LoadingStaticDialog.showLoadingDialog(this,getResources().getString(R.string.network_dialog_login));
        }
        else
        {
            // An account containing "@" is sent with type 1 and anything else with type 2; for
            // example, a mail address gets 1 and a phone number gets 2.
            if (etMobile.getText().toString().contains("@"))
            {
                UserProfileApi api = UserProfileApi.loginByAuthCode(this, etCode.getText().toString(), etMobile.getText().toString(), 1);
                api.setTag("127");
                ApiClient.getRequest(this, api);
            }
            else
            {
                UserProfileApi api = UserProfileApi.loginByAuthCode(this, etCode.getText().toString(), etMobile.getText().toString(), 2);
                api.setTag("127");
                ApiClient.getRequest(this, api);
            }

        }
    }

    private void loginSuccess()
    {
        LogMsg("userId -> " + PreferenceHelper.getUserId());
        Intent intent = new Intent(LoginActivity.this, MainActivity.class);
        // NEW_TASK together with CLEAR_TASK drops every activity in the task, so pressing back in
        // MainActivity cannot return to this screen.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        LoginActivity.this.finish();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ZEventEntity eventEntity)
    {
        // Only the WeChat user-info event that carries data is handled; a profile without a union
        // id starts no login, and the union id is what gets sent, with mark 1.
        if (eventEntity.requestCode == EventKeyword.DID_GET_USER_INFO_FROM_WECHAT && eventEntity.getData() != null)
        {
            WXUserInfoEntity entity = WXUserInfoEntity.getEntityFromNet(this, eventEntity.getData());
            if (entity.getUnionid() != null)
                loginWithThirdParty(entity.getUnionid(), 1);
        }
    }

    private void loginWithThirdParty(String openid, int mark)
    {
        // Kept in fields so the asynchronous "126" response can forward them to BundleActivity.
        tempOpenID = openid;
        this.mark = mark;
        ThirdUserProfileApi api = ThirdUserProfileApi.loginByThird(this, openid, mark);
        api.setTag("126");
        ApiClient.getRequest(this, api);
    }


    TextWatcher textWatcher = new TextWatcher()
    {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after)
        {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count)
        {
            // Password mode keeps the recovery button enabled; code mode enables the request
            // button only while the account field has text.
            if (isPasswordLogin)
            {
                forgetBtn.setEnabled(true);
            }
            else
            {
                if (etMobile.getText().toString().length() > 0)
                {
                    if (!forgetBtn.isEnabled())
                        forgetBtn.setEnabled(true);
                }
                else
                    forgetBtn.setEnabled(false);
            }

            // Confirm is allowed only when both fields are non-empty; for example, account "a"
            // with an empty code leaves it disabled.
            if (etCode.getText().toString().length() > 0 && etMobile.getText().toString().length() > 0)
            {
                if (!btnConfirm.isEnabled())
                    btnConfirm.setEnabled(true);
            }
            else
            {
                btnConfirm.setEnabled(false);
            }
        }

        @Override
        public void afterTextChanged(Editable s)
        {

        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Back never reaches super, so the default back handling that closes the screen is skipped
        // and exit() decides instead.
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            exit();
            return false;
        }
        else
            return super.onKeyDown(keyCode, event);
    }


    Handler mHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            // Runs two seconds after the first back press and clears the flag, so the next press
            // counts as a first one again.
            isExit = false;
        }
    };

    //两秒内再次按返回键则关闭所有页面
    private void exit()
    {
        // For example, back at 0 s sets the flag and shows the toast, back again at 1.5 s finishes
        // every activity MyApp lists, and back at 2.5 s finds the flag already cleared and starts
        // over.
        if (!isExit)
        {
            isExit = true;
            XToastUtil.showToast(this, getResources().getString(R.string.toast_back_message));
            mHandler.sendEmptyMessageDelayed(0, 2000);
        }
        else
        {
            for (Activity activity : MyApp.getActivities())
            {
                activity.finish();
            }
        }

    }


    /**
     * Runs for 60000 ms with a tick every 1000 ms; the "125" response starts it and onDestroy
     * cancels it.
     */
    private CountDownTimer countDownTimer = new CountDownTimer(60000, 1000)
    {
        @Override
        public void onTick(long millisUntilFinished)
        {
            if (!isPasswordLogin)
            {
                // Whole seconds left come from integer division, so 45300 ms shows 45 followed by
                // the suffix string; ticks in password mode are skipped so the recovery label is
                // not overwritten.
                forgetBtn.setText(millisUntilFinished / 1000 + getResources().getString(R.string.btn_captcha_time));
                forgetBtn.setEnabled(false);
            }
        }

        @Override
        public void onFinish()
        {
            if (!isPasswordLogin)
            {
                // Restores the retake label and re-enables the button so another code can be
                // requested.
                forgetBtn.setText(getResources().getString(R.string.btn_retake));
                forgetBtn.setClickable(true);
                forgetBtn.setEnabled(true);
            }
        }
    };


    @OnClick({R.id.register_user_contract, R.id.login_btn_trail, R.id.login_btn_switch, R.id.forget_btn_captcha})
    public void onViewClicked(View view)
    {
        // Handles the four ButterKnife-bound buttons, while the confirm button goes through
        // onClick instead.
        switch (view.getId())
        {
            case R.id.register_user_contract:

                String url = "http://www.app.example/privacy/index.html";
                // Opens the user contract page in WebActivity, passing the address and the title
                // as the "url" and "title" extras.
                Intent intent = new Intent(this, WebActivity.class);
                intent.putExtra("url", url);
                intent.putExtra("title", getResources().getString(R.string.act_register_warning_user_contract));
                startActivity(intent);
                break;
            case R.id.login_btn_trail:
                // Trial login sends no open id and mark 4, and its response is handled under tag
                // "124".
                ThirdUserProfileApi thirdUserProfileApi = ThirdUserProfileApi.loginByThird(this, null, 4);
                thirdUserProfileApi.setTag("124");
                ApiClient.getRequest(this, thirdUserProfileApi);
                LoadingStaticDialog.showLoadingDialog(this,getResources().getString(R.string.network_dialog_login));
                break;
            case R.id.login_btn_switch:
                // Flips between password and code login and redraws the hint, the input type and
                // the button labels.
                isPasswordLogin = !isPasswordLogin;
                refreshView();
                break;
            case R.id.forget_btn_captcha:
                if (isPasswordLogin)
                {
                    startActivity(new Intent(this, ForgetActivity.class));
                }
                else
                {
                    // Both branches send the same request, code type 9 with an empty last
                    // argument, for mail and phone accounts alike; success arrives as tag "125".
                    if (etMobile.getText().toString().contains("@"))
                    {
                        OperaterApi api = OperaterApi.getVerifyCode(this, etMobile.getText().toString(), 9, "");
                        api.setTag("125");
                        ApiClient.postRequest(this, api);
                    }
                    else
                    {
                        OperaterApi api = OperaterApi.getVerifyCode(this, etMobile.getText().toString(), 9, "");
                        api.setTag("125");
                        ApiClient.postRequest(this, api);
                    }

                }
                break;
        }
    }

    @OnClick({R.id.login_btn_qq, R.id.login_btn_wechat, R.id.login_btn_facebook})
    public void socailLoginClicked(View view)
    {
        switch (view.getId())
        {
            // The QQ and Facebook buttons are bound but do nothing when clicked.
            case R.id.login_btn_qq:
                break;
            case R.id.login_btn_wechat:
                // Asks WeChat for user-info authorization; the resulting profile is handled in
                // onEvent, not here.
                SendAuth.Req req = new SendAuth.Req();
                req.scope = "snsapi_userinfo";
                req.state = "none";
                api.sendReq(req);
                break;
            case R.id.login_btn_facebook:
                break;
        }

    }
}
