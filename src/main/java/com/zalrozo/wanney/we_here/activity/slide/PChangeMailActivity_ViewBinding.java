/*
 * Connects PChangeMailActivity's five view fields to their layout ids and clears them on unbind.
 * These are the current-address text, the new-address and code inputs, and the confirm and code
 * buttons. The one-argument constructor searches the window's decor view, so binding must happen
 * after the layout is set, as the activity's onCreate does. A missing or wrongly typed view makes
 * ButterKnife throw.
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

public class PChangeMailActivity_ViewBinding implements Unbinder {
  private PChangeMailActivity target;

  @UiThread
  public PChangeMailActivity_ViewBinding(PChangeMailActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PChangeMailActivity_ViewBinding(PChangeMailActivity target, View source) {
    this.target = target;

    target.tvCurrentEmail = Utils.findRequiredViewAsType(source, R.id.modify_email_current, "field 'tvCurrentEmail'", TextView.class);
    target.etMail = Utils.findRequiredViewAsType(source, R.id.modify_email_new_email, "field 'etMail'", EditText.class);
    target.btnConfirm = Utils.findRequiredViewAsType(source, R.id.modify_email_btn_confirm, "field 'btnConfirm'", Button.class);
    target.etCaptcha = Utils.findRequiredViewAsType(source, R.id.modify_email_et_captcha, "field 'etCaptcha'", EditText.class);
    target.btnCaptcha = Utils.findRequiredViewAsType(source, R.id.modify_email_btn_captcha, "field 'btnCaptcha'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PChangeMailActivity target = this.target;
    // The first unbind drops the target, so later calls throw. It also nulls each activity field,
    // so the activity no longer references these views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvCurrentEmail = null;
    target.etMail = null;
    target.btnConfirm = null;
    target.etCaptcha = null;
    target.btnCaptcha = null;
  }
}
