/*
 * Signs a student into the current roll call by phone number. The confirm button is enabled only
 * while the typed number has exactly DataFactory.PHONE_NUMBER_LENGTH characters. A click builds a
 * sign request from the last course kept in RealTimeData and posts it through ApiClient. Any
 * successful response shows a toast and closes the page.
 */
package com.zalrozo.wanney.we_here.activity.main;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zalrozo.wanney.library.util.XToastUtil;
import com.zalrozo.wanney.we_here.R;
import com.zalrozo.wanney.we_here.activity.ZBaseActivity;
import com.zalrozo.wanney.we_here.model.entity.OperaterApi;
import com.zalrozo.wanney.we_here.model.http.ApiClient;
import com.zalrozo.wanney.we_here.util.DataFactory;
import com.zalrozo.wanney.we_here.util.RealTimeData;

public class AddStuActivity extends ZBaseActivity{

    @BindView(R.id.add_partner_et_number) EditText etStuNumber;
    @BindView(R.id.add_partner_confirm)Button btnConfirm;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_add_parter);
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        etStuNumber.addTextChangedListener(textWatcher);
        btnConfirm.setEnabled(false);
        btnConfirm.setOnClickListener(this);

        setTitle(getResources().getString(R.string.act_add_partner_title));
    }

    @Override
    public void networkCodeSuccessDealWithModel(Object data, String tag, int totalPage) {
        super.networkCodeSuccessDealWithModel(data, tag, totalPage);
        //添加成功后提示并关闭页面
        XToastUtil.showToast(this, getResources().getString(R.string.network_add_success));
        finish();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Without a recorded last course there is no activity id, password or time to sign
        // against, so only a toast is shown.
        if (v.getId() == R.id.add_partner_confirm){
            if(RealTimeData.getInstance(this).lastCourse==null){
                XToastUtil.showToast(this, getResources().getString(R.string.network_no_sign_record));
            }else{
                // The activity id, password and utcMins of the running session decide which roll
                // call the student joins.
                RealTimeData.LastCourseInfo courseInfo = RealTimeData.getInstance(this).lastCourse;
                OperaterApi operaterApi = OperaterApi.signByUserPhoneNumber(this,etStuNumber.getText().toString(),
                        courseInfo.getActivityId(),courseInfo.getPassword(),courseInfo.getUtcMins());
                ApiClient.postRequest(this,operaterApi);
            }

        }
    }

    TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // An exact length match is required: a number one digit short or one digit long both
            // leave confirm disabled.
            if (etStuNumber.getText().toString().length() == DataFactory.PHONE_NUMBER_LENGTH){
                if (!btnConfirm.isEnabled()){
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
