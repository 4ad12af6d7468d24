/*
 * Binds the code field, confirm button and warning text of SVerifyCodeActivity by id and releases
 * them on unbind. Each lookup is required and typed, so a missing view or a view of another type
 * fails at bind time.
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

public class SVerifyCodeActivity_ViewBinding implements Unbinder {
  private SVerifyCodeActivity target;

  @UiThread
  public SVerifyCodeActivity_ViewBinding(SVerifyCodeActivity target) {
    // The decor view is the search root, so the content view has to be set before binding.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SVerifyCodeActivity_ViewBinding(SVerifyCodeActivity target, View source) {
    this.target = target;

    target.etCode = Utils.findRequiredViewAsType(source, R.id.verify_code_et_code, "field 'etCode'", EditText.class);
    target.btnConfirm = Utils.findRequiredViewAsType(source, R.id.btn_confirm, "field 'btnConfirm'", Button.class);
    target.tvWarning = Utils.findRequiredViewAsType(source, R.id.verify_code_tv_warning, "field 'tvWarning'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SVerifyCodeActivity target = this.target;
    // unbind works once; after that target is null and another call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etCode = null;
    target.btnConfirm = null;
    target.tvWarning = null;
  }
}
