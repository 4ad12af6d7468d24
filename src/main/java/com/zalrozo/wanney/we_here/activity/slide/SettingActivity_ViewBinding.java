/*
 * Fills three fields of SettingActivity from its layout: two LinearLayouts and a Button. No click
 * listeners are set here, so unbind only nulls these fields.
 */
package com.zalrozo.wanney.we_here.activity.slide;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalrozo.wanney.we_here.R;

public class SettingActivity_ViewBinding implements Unbinder {
  private SettingActivity target;

  @UiThread
  public SettingActivity_ViewBinding(SettingActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SettingActivity_ViewBinding(SettingActivity target, View source) {
    this.target = target;

    target.accountSecurity = Utils.findRequiredViewAsType(source, R.id.settings_account_security, "field 'accountSecurity'", LinearLayout.class);
    target.aboutUs = Utils.findRequiredViewAsType(source, R.id.settings_about_us, "field 'aboutUs'", LinearLayout.class);
    target.logOff = Utils.findRequiredViewAsType(source, R.id.settings_btn_logoff, "field 'logOff'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SettingActivity target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.accountSecurity = null;
    target.aboutUs = null;
    target.logOff = null;
  }
}
