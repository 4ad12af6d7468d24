/*
 * Confirms the current password before a phone or email change. The typed password is hashed with
 * a fixed prefix and sent as a login request for the saved login account. If UserProfileApi
 * accepts the response and saves its token, the screen opens SChangeMobileActivity or
 * PChangeMailActivity according to the "type" extra, then closes itself. The warning text is
 * chosen from the same extra.
 */
package com.zalrozo.wanney.we_here.activity.slide;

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

import com.zalrozo.wanney.library.util.camera_utils.MD5;
import com.zalrozo.wanney.we_here.R;
import com.zalrozo.wanney.we_here.activity.ZBaseActivity;
import com.zalrozo.wanney.we_here.model.entity.UserProfileApi;
import com.zalrozo.wanney.we_here.model.http.ApiClient;
import com.zalrozo.wanney.we_here.util.PreferenceHelper;

public class SVerifyCodeActivity extends ZBaseActivity {

    /**
     * 0:手机修改   1:邮箱修改
     */
    int type;

    @BindView(R.id.verify_code_et_code)
    EditText etCode;

    @BindView(R.id.btn_confirm)
    Button btnConfirm;

    @BindView(R.id.verify_code_tv_warning)
    TextView tvWarning;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_verify_code);
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        init();
    }

    private void init() {
        etCode.addTextChangedListener(textWatcher);
        btnConfirm.setEnabled(false);
        btnConfirm.setOnClickListener(this);
        // A missing extra falls back to 0, the phone case. Any nonzero value takes the email
        // branch everywhere in this class.
        type = getIntent().getIntExtra("type",0);
        setTitle(getResources().getString(R.string.act_verify_code_title));
        if (type==0) {
            tvWarning.setText(getResources().getString(R.string.act_verify_code_warning));
        }else {
            tvWarning.setText(getResources().getString(R.string.act_verify_code_warning_email));
        }
    }

    @Override
    public void networkCodeSuccessDealWithModel(Object object, String tag, int totalPage) {
        super.networkCodeSuccessDealWithModel(object, tag, totalPage);
        // Only a response that loginEntitySaveToken accepts moves on; otherwise the screen stays
        // open with the entry as typed.
        if (UserProfileApi.loginEntitySaveToken(this, object)){
            if (type==0) {
                startActivity(new Intent(this,SChangeMobileActivity.class));
            }else {
                startActivity(new Intent(this,PChangeMailActivity.class));
            }
            // Finishing here removes this screen from the back stack, so going back from the
            // change screen skips the verification step.
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_confirm:
                // re-login with the current password to verify it
                UserProfileApi api = UserProfileApi.userLogin(this, PreferenceHelper.getLoginAcct(),
                        MD5.md5("md5seamoon"+etCode.getText().toString()));
                // Sent with no tag, since the success handler does not branch on tags.
                ApiClient.getRequest(this,api);
                break;
        }
    }

    TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

            // Any non-empty entry enables confirm; no length rule applies on this screen.
            if (etCode.getText().toString().length() > 0) {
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
