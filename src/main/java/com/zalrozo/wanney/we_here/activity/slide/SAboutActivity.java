/*
 * Shows the app name with the installed version name, and a fixed build-time toast when the logo
 * is tapped.
 */
package com.zalrozo.wanney.we_here.activity.slide;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zalrozo.wanney.library.util.XToastUtil;
import com.zalrozo.wanney.we_here.R;
import com.zalrozo.wanney.we_here.activity.ZBaseActivity;
import com.zalrozo.wanney.we_here.util.Utils;

public class SAboutActivity extends ZBaseActivity {


    @BindView(R.id.about_name)
    TextView aboutName;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_about_us);
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        // For example, versionName 1.2.0 displays as the app name followed by " v1.2.0".
        String appName = getResources().getString(R.string.app_name)
                + " v" + Utils.getPackageInfo(this).versionName;
        aboutName.setText(appName);
        setTitle(getResources().getString(R.string.act_about_us_title));
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
    }


    @OnClick(R.id.about_logo)
    public void onViewClicked() {
        // The text is fixed and does not read the package info.
        XToastUtil.showToast(this, "当前版本编译时间：2017-11-08 20:39");
    }
}
