/*
 * Fills the five view fields of ForgetActivity from its layout and clears them again in unbind.
 * The one-argument constructor looks the views up under the window's decor view, while the other
 * accepts any root view. Each lookup fails, naming the quoted field, when the id is missing or the
 * view has the wrong type.
 */
package com.zalrozo.wanney.we_here.activity.login;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalrozo.wanney.we_here.R;

public class ForgetActivity_ViewBinding implements Unbinder {
  private ForgetActivity target;

  @UiThread
  public ForgetActivity_ViewBinding(ForgetActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ForgetActivity_ViewBinding(ForgetActivity target, View source) {
    this.target = target;

    target.etAccount = Utils.findRequiredViewAsType(source, R.id.forget_et_account, "field 'etAccount'", EditText.class);
    target.etCaptcha = Utils.findRequiredViewAsType(source, R.id.forget_et_captcha, "field 'etCaptcha'", EditText.class);
    target.etCode = Utils.findRequiredViewAsType(source, R.id.forget_et_code, "field 'etCode'", EditText.class);
    target.btnCaptcha = Utils.findRequiredViewAsType(source, R.id.forget_btn_get_code, "field 'btnCaptcha'", Button.class);
    target.btnConfirm = Utils.findRequiredViewAsType(source, R.id.forget_btn_confirm, "field 'btnConfirm'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ForgetActivity target = this.target;
    // Clearing target first makes a second unbind throw instead of clearing the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etAccount = null;
    target.etCaptcha = null;
    target.etCode = null;
    target.btnCaptcha = null;
    target.btnConfirm = null;
  }
}
