/*
 * Changes the account's phone number in two network steps: request a verification code for the
 * typed number, then submit the number with that code. Both requests go through ApiClient with a
 * tag, and the shared success callback branches on that tag. A code request starts a 60-second
 * countdown on the code button. Any other tag stores the new number, posts a user-info-changed
 * event on EventBus and closes the screen. One TextWatcher on both fields gates the two buttons,
 * and isConfirmEnable links them.
 */
package com.zalrozo.wanney.we_here.activity.slide;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zalrozo.wanney.we_here.R;
import com.zalrozo.wanney.we_here.activity.ZBaseActivity;
import com.zalrozo.wanney.we_here.model.entity.OperaterApi;
import com.zalrozo.wanney.we_here.model.http.ApiClient;
import com.zalrozo.wanney.we_here.util.DataFactory;
import com.zalrozo.wanney.we_here.util.PreferenceHelper;
import com.zalrozo.wanney.we_here.util.TimeCountUtil;
import com.zalrozo.wanney.we_here.view.entity.EventKeyword;
import com.zalrozo.wanney.we_here.view.entity.ZEventEntity;

import org.greenrobot.eventbus.EventBus;

/**
 *
 * 更改手机号
 *
 */

public class SChangeMobileActivity extends ZBaseActivity {


    @BindView(R.id.modify_mobile_new_mobile)
    EditText etMobile;

    @BindView(R.id.modify_mobile_et_captcha)
    EditText etCaptcha;

    @BindView(R.id.modify_mobile_btn_captcha)
    Button btnCaptcha;

    @BindView(R.id.modify_mobile_btn_confirm)
    Button btnConfirm;

    @BindView(R.id.modify_mobile_current)
    TextView tvCurrentNo;

    /**
     * Set to true whenever the code button goes from disabled to enabled. The confirm button can
     * enable only once this is true, and nothing in this class sets it back to false.
     */
    private boolean isConfirmEnable;

    /**
     * Created in init with a 60000 ms total and a 1000 ms step on btnCaptcha, so it ticks 60
     * times. It is started only after a code request succeeds and is cancelled in onDestroy.
     */
    private TimeCountUtil timeCountUtil;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_modify_mobile);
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
        etMobile.addTextChangedListener(textWatcher);
        etCaptcha.addTextChangedListener(textWatcher);
        btnConfirm.setEnabled(false);
        btnConfirm.setOnClickListener(this);
        btnCaptcha.setEnabled(false);
        btnCaptcha.setOnClickListener(this);
        timeCountUtil = new TimeCountUtil(this,60000L,1000L,btnCaptcha);

        // Shows the stored number after a prefix hint when one is saved; otherwise shows a
        // separate no-phone hint.
        if (PreferenceHelper.getPhoneNumberNoSee(this)!=null){
            tvCurrentNo.setText(getResources().getString(R.string.act_modify_mobile_current_hint)+PreferenceHelper.getPhoneNumberNoSee(this));
        }else {
            tvCurrentNo.setText(getResources().getString(R.string.act_modify_mobile_current_no_phone_hint));
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.modify_mobile_btn_confirm:
                changePhone();
                break;
            case R.id.modify_mobile_btn_captcha:
                getCaptcha();
                break;
        }
    }

    @Override
    public void networkCodeSuccessDealWithModel(Object object, String tag, int totalPage) {
        super.networkCodeSuccessDealWithModel(object, tag, totalPage);
        // "123" is the tag getCaptcha sets, so this branch handles a successful code request.
        if (tag!=null&&tag.equals("123")) {
            timeCountUtil.start();
        } else if (tag!=null&&tag.equals("001")){
            if (!btnCaptcha.isEnabled()) {
                btnCaptcha.setEnabled(true);
                isConfirmEnable = true;
            }
        }else {
            // Reads the number field at response time, not the value that was actually sent.
            PreferenceHelper.savePhoneNumber(etMobile.getText().toString(),SChangeMobileActivity.this);
            EventBus.getDefault().post(new ZEventEntity(EventKeyword.DID_MODIFY_USER_INFO_SUCCESS));
            finish();
        }
    }

    TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // The code button follows only whether the number field is non-empty. It does not
            // require the full phone length.
            if (etMobile.getText().toString().length() > 0) {
                if (!btnCaptcha.isEnabled()) {
                    btnCaptcha.setEnabled(true);
                    isConfirmEnable = true;
                }
            } else {
                btnCaptcha.setEnabled(false);
            }
            // Confirm needs three things: the number exactly DataFactory.PHONE_NUMBER_LENGTH
            // characters long, a non-empty code and isConfirmEnable. For example, a number one
            // character short keeps confirm disabled even with a code typed.
            if (etMobile.getText().toString().length() > 0&&etMobile.getText().toString().length() ==DataFactory.PHONE_NUMBER_LENGTH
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

    private void getCaptcha(){
        // Requests a code for the typed number, passing 2 and the saved token. Tag "123" routes
        // the success to the countdown branch.
        OperaterApi api = OperaterApi.getVerifyCode(this,etMobile.getText().toString(),
                2, PreferenceHelper.getToken());
        api.setTag("123");
        ApiClient.postRequest(this,api);
    }

    private void changePhone(){
        // Sends the new number and the typed code with 1 as the last argument. Tag "111" falls
        // into the success handler's final branch.
        OperaterApi api = OperaterApi.changePhoneToNew(this,etMobile.getText().toString(),etCaptcha.getText().toString(),1);
        api.setTag("111");
        ApiClient.postRequest(this,api);
    }
}
