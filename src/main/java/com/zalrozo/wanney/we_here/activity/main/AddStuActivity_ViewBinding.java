/*
 * Binds AddStuActivity's number field and confirm button from a source view, which defaults to the
 * activity's decor view; unbind clears both fields and refuses to run twice.
 */
package com.zalrozo.wanney.we_here.activity.main;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalrozo.wanney.we_here.R;

public class AddStuActivity_ViewBinding implements Unbinder {
  private AddStuActivity target;

  @UiThread
  public AddStuActivity_ViewBinding(AddStuActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AddStuActivity_ViewBinding(AddStuActivity target, View source) {
    this.target = target;

    target.etStuNumber = Utils.findRequiredViewAsType(source, R.id.add_partner_et_number, "field 'etStuNumber'", EditText.class);
    target.btnConfirm = Utils.findRequiredViewAsType(source, R.id.add_partner_confirm, "field 'btnConfirm'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AddStuActivity target = this.target;
    // target is cleared on the first unbind, so a second call throws instead of repeating
    // silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etStuNumber = null;
    target.btnConfirm = null;
  }
}
