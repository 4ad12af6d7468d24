/*
 * Lets the user replace the stored email address in two network steps: first request a
 * verification code for the new address, then submit the address together with that code. A shared
 * TextWatcher on both inputs enables the code button once an address is typed and the confirm
 * button once both fields are filled. onClick checks for an "@" before each request and tags the
 * request. networkCodeSuccessDealWithModel uses that tag to tell the replies apart. A code-request
 * reply starts timeCountUtil; any other reply saves the new address locally, posts
 * DID_MODIFY_USER_INFO_SUCCESS on EventBus and closes the screen.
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

import com.zalrozo.wanney.library.util.XToastUtil;
import com.zalrozo.wanney.we_here.R;
import com.zalrozo.wanney.we_here.activity.ZBaseActivity;
import com.zalrozo.wanney.we_here.model.entity.OperaterApi;
import com.zalrozo.wanney.we_here.model.http.ApiClient;
import com.zalrozo.wanney.we_here.util.PreferenceHelper;
import com.zalrozo.wanney.we_here.util.TimeCountUtil;
import com.zalrozo.wanney.we_here.view.entity.EventKeyword;
import com.zalrozo.wanney.we_here.view.entity.ZEventEntity;

import org.greenrobot.eventbus.EventBus;

public class PChangeMailActivity extends ZBaseActivity{

    @BindView(R.id.modify_email_current) TextView tvCurrentEmail;
    @BindView(R.id.modify_email_new_email) EditText etMail;
    @BindView(R.id.modify_email_btn_confirm) Button btnConfirm;
    @BindView(R.id.modify_email_et_captcha) EditText etCaptcha;
    @BindView(R.id.modify_email_btn_captcha) Button btnCaptcha;

    /**
     * Becomes true the first time the code button is enabled, and nothing here sets it back to
     * false.
     */
    private boolean isConfirmEnable;

    /**
     * Created in onCreate with the code button, started only after a successful code request, and
     * cancelled in onDestroy.
     */
    private TimeCountUtil timeCountUtil;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_modify_mail);
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        etMail.addTextChangedListener(textWatcher);
        etCaptcha.addTextChangedListener(textWatcher);
        // Both buttons start disabled; only the TextWatcher enables them.
        btnConfirm.setEnabled(false);
        btnConfirm.setOnClickListener(this);
        btnCaptcha.setOnClickListener(this);
        btnCaptcha.setEnabled(false);
        timeCountUtil  = new TimeCountUtil(this,60000L,1000L,btnCaptcha);
        setTitle(getResources().getString(R.string.act_modify_email_title));
        if (PreferenceHelper.getEmailNumber(this) != null) {
            tvCurrentEmail.setText(getResources().getString(R.string.act_modify_email_current_hint) + PreferenceHelper.getEmailNumber(this));
        } else {
            tvCurrentEmail.setText(getResources().getString(R.string.act_modify_email_current_no_mail_hint));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 页面关闭时停止倒计时
        timeCountUtil.cancel();
    }


    @Override
    public void networkCodeSuccessDealWithModel(Object data, String tag, int totalPage) {
        super.networkCodeSuccessDealWithModel(data, tag, totalPage);
        // "123" is the tag set on the code request in onClick. Any other tag, including "111" from
        // the confirm request, or a null tag counts as a finished change.
        if (tag != null && tag.equals("123")) {
            timeCountUtil.start();
        } else {
            // The saved value is read from etMail when the reply arrives, so it is whatever the
            // field holds at that moment.
            PreferenceHelper.saveEmailNumber(etMail.getText().toString(), this);
            EventBus.getDefault().post(new ZEventEntity(EventKeyword.DID_MODIFY_USER_INFO_SUCCESS));
            finish();
        }
    }


    TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

        // Example: typing "a" into the empty address field enables the code button and sets
        // isConfirmEnable. Confirm stays off until the code field also holds at least one
        // character.
        if (etMail.getText().toString().length() > 0) {
            if (!btnCaptcha.isEnabled()) {
                btnCaptcha.setEnabled(true);
                isConfirmEnable = true;
            }
        } else {
            btnCaptcha.setEnabled(false);
        }

        // This check runs on every keystroke in either field, so clearing either field disables
        // confirm again.
        if (etMail.getText().toString().length() > 0 && etCaptcha.getText().toString().length() > 0 && isConfirmEnable) {
            if (!btnConfirm.isEnabled()) {
                btnConfirm.setEnabled(true);
            }
        } else {
            btnConfirm.setEnabled(false);
        }

        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    };

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.modify_email_btn_confirm) {
            // Only the presence of "@" is checked. The same test guards the code request below,
            // and a failure shows a format toast instead of sending anything.
            if (!etMail.getText().toString().contains("@")) {
                XToastUtil.showToast(this,getResources().getString(R.string.toast_email_format_error));
            } else {
                OperaterApi api = OperaterApi.changePhoneToNew(this, etMail.getText().toString(), etCaptcha.getText().toString(), 2);
                // The tag sends this reply to the save-and-close branch of
                // networkCodeSuccessDealWithModel.
                api.setTag("111");
                ApiClient.postRequest(this, api);
            }
        } else if (v.getId() == R.id.modify_email_btn_captcha){
            if (etMail.getText().toString().contains("@")) {
                OperaterApi api = OperaterApi.getVerifyCode(this, etMail.getText().toString(),5, PreferenceHelper.getToken());
                // Tag "123" makes the reply start timeCountUtil rather than save the address.
                api.setTag("123");
                ApiClient.postRequest(this, api);
            } else {
                XToastUtil.showToast(this, getResources().getString(R.string.toast_email_format_error));
            }

        }
    }

}
