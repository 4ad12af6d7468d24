/*
 * Account security screen that shows the stored phone number and email and sends each of three
 * rows to another screen. The rows use the activity itself as their click listener, so onClick
 * switches on the view id. The phone and email rows both open SVerifyCodeActivity and are told
 * apart by the type extra, 0 or 1.
 */
package com.zalrozo.wanney.we_here.activity.slide;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zalrozo.wanney.we_here.R;
import com.zalrozo.wanney.we_here.activity.ZBaseActivity;
import com.zalrozo.wanney.we_here.util.PreferenceHelper;

public class SAcountActivity extends ZBaseActivity {

    @BindView(R.id.account_tv_phone) TextView tvPhone;
    @BindView(R.id.account_tv_mail) TextView tvMail;
    @BindView(R.id.account_change_mobile) LinearLayout changeMobile;
    @BindView(R.id.account_change_mail) LinearLayout changeEmail;
    @BindView(R.id.account_change_code) LinearLayout changeCode;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_account_security);
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        initView();
    }

    private void initView(){
        // Registering this activity as the listener routes row clicks to onClick below.
        changeMobile.setOnClickListener(this);
        changeCode.setOnClickListener(this);
        changeEmail.setOnClickListener(this);
        // A null value leaves the view with its layout text.
        if(null != PreferenceHelper.getPhoneNumberNoSee(this))
            tvPhone.setText(PreferenceHelper.getPhoneNumberNoSee(this));
        if(null != PreferenceHelper.getEmailNumber(this))
            tvMail.setText(PreferenceHelper.getEmailNumber(this));
        setTitle(getResources().getString(R.string.act_setting_account_security));
    }

    @Override
    public void onClick(View v) {
        // super.onClick runs first for every view; only the three row ids are handled here.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.account_change_mobile:
                Intent intentModifyMobile = new Intent(
                        SAcountActivity.this, SVerifyCodeActivity.class);
                // type 0 comes from the mobile row and 1 from the email row; the password row
                // opens its own screen without extras.
                intentModifyMobile.putExtra("type", 0);
                startActivity(intentModifyMobile);
                break;
            case R.id.account_change_mail:
                Intent intentModifyMail = new Intent(
                        SAcountActivity.this, SVerifyCodeActivity.class);
                intentModifyMail.putExtra("type", 1);
                startActivity(intentModifyMail);
                break;
            case R.id.account_change_code:
                startActivity(new Intent(SAcountActivity.this, SChangeCodeActivity.class));
                break;
        }
    }
}
