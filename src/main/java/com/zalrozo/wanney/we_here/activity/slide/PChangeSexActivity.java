/*
 * Lets the user pick a gender with two buttons, confirm it in a dialog and send it as a profile
 * update. A click stores 1 or 2 in curGender and opens the dialog. The activity is itself the
 * dialog's listener, so onResult reads curGender when it sends the request. On a success response,
 * the stored profile, if there is one, gets the same value, an update event is posted and the
 * screen closes.
 */
package com.zalrozo.wanney.we_here.activity.slide;

import android.os.Bundle;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.OnClick;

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
 * 修改性别
 */

public class PChangeSexActivity extends ZBaseActivity implements DialogUtils.OnResult {



    private DialogInfoConfirm dialog;
    /**
     * Stays 0 until a button is clicked; onResult and the success handler both read it, so it must
     * be set before the dialog shows.
     */
    int curGender = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_modify_sex);
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        setTitle(getResources().getString(R.string.act_profile_sex_title));
    }

    @Override
    public void networkCodeSuccessDealWithModel(Object data, String tag, int totalPage) {
        super.networkCodeSuccessDealWithModel(data, tag, totalPage);
        XToastUtil.showToast(this, getResources().getString(R.string.modify_success));
        UserProfileApi.UserProfileEntity userProfileEntity = UserProfileApi.read(this);
        if (userProfileEntity != null) {
            userProfileEntity.setGender(curGender);
            UserProfileApi.save(this,userProfileEntity);
        }
        // Posted, and followed by finish, even when no profile was stored locally.
        EventBus.getDefault().post(new ZEventEntity(EventKeyword.DID_MODIFY_USER_INFO_SUCCESS));
        finish();
    }

    @OnClick({R.id.modify_btn_sex_male, R.id.modify_btn_sex_female})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.modify_btn_sex_male:
                curGender = 1;
                showDialog(getResources().getString(R.string.gender_male));
                break;
            case R.id.modify_btn_sex_female:
                curGender = 2;
                showDialog(getResources().getString(R.string.gender_female));
                break;
        }
    }

    void showDialog(String content){
        // Built once; only the title changes between clicks.
        if(dialog==null){
            dialog = new DialogInfoConfirm(this,this);
            dialog.setWarning(getResources().getString(R.string.act_profile_gender_dialog));
        }

        dialog.setTitle(content);
        dialog.show();
    }

    @Override
    public void onResult(String which) {
        // Only the last argument carries data here: curGender, with every string empty.
        OperaterApi api = OperaterApi.updataProfile
                (this,"","" +
                        "","","","","",curGender);
        ApiClient.postRequest(this,api);
        // Dismissed once the request has been handed to ApiClient.
        dialog.dismiss();
    }
}
