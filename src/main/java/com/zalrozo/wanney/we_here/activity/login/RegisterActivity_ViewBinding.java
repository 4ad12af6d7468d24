/*
 * Binds RegisterActivity's seven view fields from a source view and wires the user-agreement view
 * to toUserContractAct; unbind reverses both. The one-argument constructor uses the activity
 * window's decor view as the source, so the layout must already be set when it is called.
 */
package com.zalrozo.wanney.we_here.activity.login;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalrozo.wanney.we_here.R;

public class RegisterActivity_ViewBinding implements Unbinder {
  private RegisterActivity target;

  /**
   * Holds the user-agreement view so that unbind can detach its click listener.
   */
  private View view2131820798;

  @UiThread
  public RegisterActivity_ViewBinding(RegisterActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RegisterActivity_ViewBinding(final RegisterActivity target, View source) {
    this.target = target;

    View view;
    // Each lookup requires the view to exist and to have the given type; the quoted text names the
    // field in the failure message.
    target.etPhone = Utils.findRequiredViewAsType(source, R.id.register_et_phone, "field 'etPhone'", EditText.class);
    target.etCaptcha = Utils.findRequiredViewAsType(source, R.id.register_et_captcha, "field 'etCaptcha'", EditText.class);
    target.etCode = Utils.findRequiredViewAsType(source, R.id.register_et_code, "field 'etCode'", EditText.class);
    target.btnConfirm = Utils.findRequiredViewAsType(source, R.id.register_btn_confirm, "field 'btnConfirm'", Button.class);
    target.btnCaptcha = Utils.findRequiredViewAsType(source, R.id.register_btn_captcha, "field 'btnCaptcha'", Button.class);
    target.etReferrer = Utils.findRequiredViewAsType(source, R.id.register_et_referrer, "field 'etReferrer'", EditText.class);
    target.btnReferrer = Utils.findRequiredViewAsType(source, R.id.register_btn_referrer, "field 'btnReferrer'", TextView.class);
    view = Utils.findRequiredView(source, R.id.register_user_contract, "method 'toUserContractAct'");
    view2131820798 = view;
    // A debouncing listener, so rapid repeat taps are collapsed instead of opening several
    // agreement pages.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.toUserContractAct();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    RegisterActivity target = this.target;
    // target is cleared on the first unbind, so a second call throws instead of nulling fields
    // again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etPhone = null;
    target.etCaptcha = null;
    target.etCode = null;
    target.btnConfirm = null;
    target.btnCaptcha = null;
    target.etReferrer = null;
    target.btnReferrer = null;

    view2131820798.setOnClickListener(null);
    view2131820798 = null;
  }
}
