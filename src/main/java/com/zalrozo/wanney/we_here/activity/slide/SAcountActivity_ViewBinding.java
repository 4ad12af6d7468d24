/*
 * Assigns SAcountActivity's five annotated fields from its window and clears them again on unbind.
 * Unlike the profile binding it attaches no listeners, because that activity registers them itself
 * in initView.
 */
package com.zalrozo.wanney.we_here.activity.slide;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalrozo.wanney.we_here.R;

public class SAcountActivity_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind; a second unbind then throws.
   */
  private SAcountActivity target;

  @UiThread
  public SAcountActivity_ViewBinding(SAcountActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SAcountActivity_ViewBinding(SAcountActivity target, View source) {
    this.target = target;

    // Each lookup throws at bind time if the id is missing from the layout or the view is of
    // another type.
    target.changeMobile = Utils.findRequiredViewAsType(source, R.id.account_change_mobile, "field 'changeMobile'", LinearLayout.class);
    target.changeCode = Utils.findRequiredViewAsType(source, R.id.account_change_code, "field 'changeCode'", LinearLayout.class);
    target.changeEmail = Utils.findRequiredViewAsType(source, R.id.account_change_mail, "field 'changeEmail'", LinearLayout.class);
    target.tvPhone = Utils.findRequiredViewAsType(source, R.id.account_tv_phone, "field 'tvPhone'", TextView.class);
    target.tvMail = Utils.findRequiredViewAsType(source, R.id.account_tv_mail, "field 'tvMail'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SAcountActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.changeMobile = null;
    target.changeCode = null;
    target.changeEmail = null;
    target.tvPhone = null;
    target.tvMail = null;
  }
}
