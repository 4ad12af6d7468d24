/*
 * Binds the five view fields of SChangeMobileActivity by id on construction and nulls them on
 * unbind. Lookups are required and typed, so a layout missing one of these ids, or holding a
 * different view type there, fails during binding rather than later as a null field.
 */
package com.zalrozo.wanney.we_here.activity.slide;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalrozo.wanney.we_here.R;

public class SChangeMobileActivity_ViewBinding implements Unbinder {
  private SChangeMobileActivity target;

  @UiThread
  public SChangeMobileActivity_ViewBinding(SChangeMobileActivity target) {
    // Searches from the decor view, so the activity's content view must be set before this
    // constructor runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SChangeMobileActivity_ViewBinding(SChangeMobileActivity target, View source) {
    this.target = target;

    target.tvCurrentNo = Utils.findRequiredViewAsType(source, R.id.modify_mobile_current, "field 'tvCurrentNo'", TextView.class);
    target.etMobile = Utils.findRequiredViewAsType(source, R.id.modify_mobile_new_mobile, "field 'etMobile'", EditText.class);
    target.etCaptcha = Utils.findRequiredViewAsType(source, R.id.modify_mobile_et_captcha, "field 'etCaptcha'", EditText.class);
    target.btnCaptcha = Utils.findRequiredViewAsType(source, R.id.modify_mobile_btn_captcha, "field 'btnCaptcha'", Button.class);
    target.btnConfirm = Utils.findRequiredViewAsType(source, R.id.modify_mobile_btn_confirm, "field 'btnConfirm'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SChangeMobileActivity target = this.target;
    // A second unbind throws, since the first one already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing these references stops the binding from keeping the views alive. Any later use of
    // these fields in the activity would meet null.
    target.tvCurrentNo = null;
    target.etMobile = null;
    target.etCaptcha = null;
    target.btnCaptcha = null;
    target.btnConfirm = null;
  }
}
