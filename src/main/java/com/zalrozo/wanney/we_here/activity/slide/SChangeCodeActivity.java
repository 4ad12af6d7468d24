/*
 * Lets the signed-in user change their password using three fields: old, new and repeated. One
 * shared TextWatcher keeps the confirm button enabled only while all three fields are non-empty.
 * On click, the new entry's length and its match with the repeat are checked locally. Both old and
 * new passwords are then hashed with a fixed prefix and posted as one change request through
 * ApiClient. A successful response stores the new entry through PreferenceHelper and closes the
 * screen.
 */
package com.zalrozo.wanney.we_here.activity.slide;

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
import com.zalrozo.wanney.we_here.model.http.ApiClient;
import com.zalrozo.wanney.we_here.util.PreferenceHelper;

/**
 *
 * 更改密码
 *
 */

public class SChangeCodeActivity extends ZBaseActivity {


    @BindView(R.id.modify_code_new_code)
    EditText etCode;

    @BindView(R.id.modify_code_old_code)
    EditText etOldCode;

    @BindView(R.id.modify_code_repeat_code)
    EditText etRepeatCode;

    @BindView(R.id.modify_code_btn_confirm)
    Button btnConfirm;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_modify_code);
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        init();
    }

    /**
     * Wires all three fields to the same watcher and starts with the button disabled, because
     * every field is empty at first. The activity itself receives the button's clicks.
     */
    private void init() {
        etCode.addTextChangedListener(textWatcher);
        etOldCode.addTextChangedListener(textWatcher);
        etRepeatCode.addTextChangedListener(textWatcher);
        btnConfirm.setEnabled(false);
        btnConfirm.setOnClickListener(this);
        setTitle(getResources().getString(R.string.act_modify_code_title));
    }

    @Override
    public void networkCodeSuccessDealWithModel(Object object, String tag, int totalPage) {
        super.networkCodeSuccessDealWithModel(object, tag, totalPage);
        XToastUtil.showToast(this,getResources().getString(R.string.network_modify_success));
        // Saves the unhashed text of the new field, read at response time, so the field must still
        // hold the submitted value when the reply arrives.
        PreferenceHelper.savePassword(etCode.getText().toString());
        finish();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.modify_code_btn_confirm:
                // A length of 5 or less is rejected, so the new password needs at least 6
                // characters: "abc12" (5) stops here, while "abc123" (6) passes.
                if (etCode.getText().toString().length()<=5){
                    XToastUtil.showToast(this,getResources().getString(R.string.toast_code_more_than_five));
                    return;
                }

                // Compares the new and repeated entries exactly. The old password gets no local
                // check and is only hashed and sent.
                if (!etCode.getText().toString().equals(etRepeatCode.getText().toString())){
                    XToastUtil.showToast(this,getResources().getString(R.string.toast_confirm_code_error));
                    return;
                }
                // passwords are sent salted and MD5-hashed
                OperaterApi api = OperaterApi.changePassword(this,
                        MD5.md5("md5seamoon"+etOldCode.getText().toString()),MD5.md5("md5seamoon"+etCode.getText().toString()));
                // No tag is set on this request, and the success handler does not branch on tags,
                // so every success here is treated as a completed change.
                ApiClient.postRequest(this,api);
                break;
        }
    }

    TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

            // Runs on every edit of any of the three fields, so the button state is recomputed
            // from all fields, not only the edited text s. The isEnabled test only avoids
            // re-enabling a button that is already on.
            if (etRepeatCode.getText().toString().length()>0&&etCode.getText().toString().length()>0&&etOldCode.getText().toString().length()>0) {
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
