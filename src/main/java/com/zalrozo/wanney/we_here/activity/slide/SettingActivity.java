/*
 * Settings screen with three entries. Account security opens SAcountActivity, about opens
 * SAboutActivity, and the log-off button posts a log-off request. When that request succeeds, the
 * stored login data is cleared through PreferenceHelper and LoginActivity is started.
 */
package com.zalrozo.wanney.we_here.activity.slide;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zalrozo.wanney.we_here.R;
import com.zalrozo.wanney.we_here.activity.ZBaseActivity;
import com.zalrozo.wanney.we_here.activity.login.LoginActivity;
import com.zalrozo.wanney.we_here.model.entity.OperaterApi;
import com.zalrozo.wanney.we_here.model.http.ApiClient;
import com.zalrozo.wanney.we_here.util.PreferenceHelper;

public class SettingActivity extends ZBaseActivity {

    @BindView(R.id.settings_account_security)
    LinearLayout accountSecurity;

    @BindView(R.id.settings_about_us)
    LinearLayout aboutUs;

    @BindView(R.id.settings_btn_logoff)
    Button logOff;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_settings);
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        initView();
    }

    private void initView(){
        // All three entries share the activity as click listener, and onClick tells them apart by
        // view id.
        accountSecurity.setOnClickListener(this);
        aboutUs.setOnClickListener(this);
        logOff.setOnClickListener(this);
        setTitle(getResources().getString(R.string.action_settings));
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.settings_about_us:
                startActivity(new Intent(this,SAboutActivity.class));
                break;
            case R.id.settings_account_security:
                startActivity(new Intent(this,SAcountActivity.class));
                break;
            case R.id.settings_btn_logoff:
                logOffAct();
                break;
        }
    }

    @Override
    public void networkCodeSuccessDealWithModel(Object object, String tag, int totalPage) {
        super.networkCodeSuccessDealWithModel(object, tag, totalPage);
        // Every success reaching this handler is treated as the log-off result, because logOffAct
        // sends the only request in this class. Local login data is cleared only after the server
        // replies, not when the button is pressed.
        PreferenceHelper.logOff(this);
        startActivity(new Intent(this, LoginActivity.class));
    }

    private void logOffAct(){
        OperaterApi api = OperaterApi.logOff(this);
        ApiClient.postRequest(this,api);
    }
}
