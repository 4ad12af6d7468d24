/*
 * Lets the user edit one profile field, either the name or the student card number, chosen by the
 * int extra "index" (10 or 12). The text watcher enables the confirm button only while the input
 * is non-empty. A click opens a confirmation dialog, and the dialog's result is posted as a
 * profile update request. On a success response, networkCodeSuccessDealWithModel shows a toast,
 * writes the field's current text into the stored profile, posts the matching EventBus event and
 * closes the screen. The same index drives the labels, the request arguments and the local save,
 * so these three must stay in step.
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
import com.zalrozo.wanney.we_here.model.entity.UserProfileApi;
import com.zalrozo.wanney.we_here.model.http.ApiClient;
import com.zalrozo.wanney.we_here.view.entity.EventKeyword;
import com.zalrozo.wanney.we_here.view.entity.ZEventEntity;
import com.zalrozo.wanney.we_here.view.widget.DialogInfoConfirm;
import com.zalrozo.wanney.we_here.view.widget.DialogUtils;

import org.greenrobot.eventbus.EventBus;

/**
 * 修改姓名/学号界面
 */

public class PChangeNameActivity extends ZBaseActivity {


    @BindView(R.id.modify_info_user_name)
    EditText etUserName;
    @BindView(R.id.modify_info_confirm)
    Button btnConfirm;
    @BindView(R.id.modify_info_tv_warning)
    TextView tvWarning;


    /**
     * Which field is being edited; changeTheText, onClick and the success handler all branch on
     * it, and nothing changes it after onCreate.
     */
    int index;//修改索引
    DialogInfoConfirm dialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_modefy_name);
        super.onCreate(savedInstanceState);
        // With no extra the value is 0, which matches neither case in changeTheText or the success
        // handler, yet onClick sends it down its default branch.
        index = getIntent().getIntExtra("index",0);

        // Binding must come before the lines below, which use the bound views.
        ButterKnife.bind(this);
        etUserName.addTextChangedListener(textWatcher);
        // Starts disabled so an empty value can't be confirmed; the watcher turns it on after the
        // first character.
        btnConfirm.setEnabled(false);
        btnConfirm.setOnClickListener(this);

        changeTheText(index);

    }

    private void changeTheText(int index) {

        switch (index){
            case 10://name
                tvWarning.setText(getResources().getString(R.string.act_profile_name_warning));
                etUserName.setHint(getResources().getString(R.string.act_profile_name_hint));
                setTitle(getResources().getString(R.string.act_profile_name_title));
                break;
            case 12://student id card
                tvWarning.setText(getResources().getString(R.string.act_profile_student_warning));
                etUserName.setHint(getResources().getString(R.string.act_profile_student_id_hint));
                setTitle(getResources().getString(R.string.act_profile_student_id_title));
                break;
        }
    }


    @Override
    public void networkCodeSuccessDealWithModel(Object data,String tag,int totalPage) {
        super.networkCodeSuccessDealWithModel(data,tag,totalPage);
        XToastUtil.showToast(this, getResources().getString(R.string.modify_success));
        UserProfileApi.UserProfileEntity userProfileEntity = UserProfileApi.read(this);
        // Without a stored profile nothing is saved locally.
        switch (userProfileEntity == null ? 0 : index){
            case 10://name
                // The saved text is read from the input again, not taken from the dialog result,
                // so it is whatever the field holds when the response arrives.
                userProfileEntity.setName(etUserName.getText().toString());
                UserProfileApi.save(this,userProfileEntity);
                // Name changes post a different event key from card-number changes.
                EventBus.getDefault().post(new ZEventEntity(EventKeyword.DID_MODIFY_IMAGE_NAME_SUCCESS));
                break;
            case 12://student id card
                userProfileEntity.setCardNo(etUserName.getText().toString());
                UserProfileApi.save(this,userProfileEntity);
                EventBus.getDefault().post(new ZEventEntity(EventKeyword.DID_MODIFY_USER_INFO_SUCCESS));
                break;
        }
        // Reached on every success, so the screen closes even when no profile was stored, and in
        // that case no event is posted.
        finish();
    }



    TextWatcher textWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Length is checked on the raw text, so a value of only spaces also enables the
            // button.
            if(etUserName.getText().toString().length()>0){
                if(!btnConfirm.isEnabled())btnConfirm.setEnabled(true);
            }else{
                btnConfirm.setEnabled(false);
            }

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };



    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.modify_info_confirm:
                switch (index){
                    case 10://name
                        // The dialog is built once and reused; since index never changes, every
                        // later click gets the branch chosen on the first click.
                        if(dialog==null){
                            dialog = new DialogInfoConfirm(this, new DialogUtils.OnResult() {
                                @Override
                                public void onResult(String which) {
                                    // The string returned by the dialog goes in the third
                                    // argument, every other string is empty and the last int is 0.
                                    OperaterApi api = OperaterApi.updataProfile
                                            (PChangeNameActivity.this,"",
                                                    which,"","","","",0);
                                    ApiClient.postRequest(PChangeNameActivity.this,api);

                                }
                            });
                            dialog.setWarning(getResources().getString(R.string.act_profile_name_dialog));
                        }
                        break;
                    default:
                        if(dialog==null){
                            dialog = new DialogInfoConfirm(this, new DialogUtils.OnResult() {
                                @Override
                                public void onResult(String which) {
                                    // Here the returned string goes in the sixth argument instead.
                                    OperaterApi api = OperaterApi.updataProfile
                                            (PChangeNameActivity.this,"","" +
                                                    "","","",which,"",0);
                                    ApiClient.postRequest(PChangeNameActivity.this,api);

                                }
                            });
                            dialog.setWarning(getResources().getString(R.string.act_profile_student_dialog));
                        }
                        break;
                }

                // Set on every click so the reused dialog shows the current input; for example,
                // after an earlier Lee, typing Li shows Li.
                dialog.setTitle(etUserName.getText().toString());
                dialog.show();
                break;
        }
    }
}
