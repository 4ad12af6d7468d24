/*
 * Binds the four view fields of SChangeCodeActivity to views found by id and clears them again on
 * unbind. Each lookup is required and typed, so a layout that lacks one of these ids, or holds a
 * different view type, fails during binding instead of leaving a null field.
 */
package com.zalrozo.wanney.we_here.activity.slide;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalrozo.wanney.we_here.R;

public class SChangeCodeActivity_ViewBinding implements Unbinder {
  private SChangeCodeActivity target;

  @UiThread
  public SChangeCodeActivity_ViewBinding(SChangeCodeActivity target) {
    // Searches from the window's decor view, so the activity's content view must already be set
    // before this constructor runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SChangeCodeActivity_ViewBinding(SChangeCodeActivity target, View source) {
    this.target = target;

    target.etCode = Utils.findRequiredViewAsType(source, R.id.modify_code_new_code, "field 'etCode'", EditText.class);
    target.etOldCode = Utils.findRequiredViewAsType(source, R.id.modify_code_old_code, "field 'etOldCode'", EditText.class);
    target.etRepeatCode = Utils.findRequiredViewAsType(source, R.id.modify_code_repeat_code, "field 'etRepeatCode'", EditText.class);
    target.btnConfirm = Utils.findRequiredViewAsType(source, R.id.modify_code_btn_confirm, "field 'btnConfirm'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SChangeCodeActivity target = this.target;
    // unbind works only once; a second call throws because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this the activity's view fields are null, so any later use of them in the activity
    // would meet null.
    target.etCode = null;
    target.etOldCode = null;
    target.etRepeatCode = null;
    target.btnConfirm = null;
  }
}
