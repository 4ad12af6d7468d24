/*
 * ButterKnife view binding for BundleActivity. It assigns the account and captcha fields and the
 * captcha and confirm buttons to the activity's fields, and wires the skip button to skipBind().
 * unbind() clears the fields and removes the skip listener. Every id must be present in the
 * layout, or binding throws.
 */
package com.zalrozo.wanney.we_here.activity.login;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalrozo.wanney.we_here.R;

public class BundleActivity_ViewBinding implements Unbinder {
  private BundleActivity target;

  /**
   * The skip button is kept so unbind() can remove the listener it was given.
   */
  private View view2131820812;

  @UiThread
  public BundleActivity_ViewBinding(BundleActivity target) {
    // Searches the window's decor view, so it must run after the activity's setContentView.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BundleActivity_ViewBinding(final BundleActivity target, View source) {
    this.target = target;

    View view;
    target.etAccount = Utils.findRequiredViewAsType(source, R.id.bundle_et_account, "field 'etAccount'", EditText.class);
    target.etCaptcha = Utils.findRequiredViewAsType(source, R.id.bundle_et_captcha, "field 'etCaptcha'", EditText.class);
    target.btnCaptcha = Utils.findRequiredViewAsType(source, R.id.bundle_btn_captcha, "field 'btnCaptcha'", Button.class);
    target.btnConfirm = Utils.findRequiredViewAsType(source, R.id.bundle_btn_confirm, "field 'btnConfirm'", Button.class);
    // findRequiredView throws IllegalStateException, mentioning skipBind, if the layout has no
    // bundle_btn_skip.
    view = Utils.findRequiredView(source, R.id.bundle_btn_skip, "method 'skipBind'");
    view2131820812 = view;
    // The debouncing listener ignores clicks that arrive before its reset runs on the main thread,
    // so a quick double tap calls skipBind once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.skipBind();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    BundleActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etAccount = null;
    target.etCaptcha = null;
    target.btnCaptcha = null;
    target.btnConfirm = null;

    // Removing the listener lets the button stop holding the anonymous class, which refers to the
    // activity.
    view2131820812.setOnClickListener(null);
    view2131820812 = null;
  }
}
