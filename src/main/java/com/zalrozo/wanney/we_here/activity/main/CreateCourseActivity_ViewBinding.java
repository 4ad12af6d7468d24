/*
 * Connects CreateCourseActivity's four view fields to the views with matching ids, and clears them
 * again. The one-argument constructor searches the window's decor view; the two-argument form
 * accepts any root view. findRequiredViewAsType throws if a view is missing or has the wrong type,
 * and puts the field description in the message.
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

public class CreateCourseActivity_ViewBinding implements Unbinder {
  private CreateCourseActivity target;

  @UiThread
  public CreateCourseActivity_ViewBinding(CreateCourseActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CreateCourseActivity_ViewBinding(CreateCourseActivity target, View source) {
    this.target = target;

    target.etName = Utils.findRequiredViewAsType(source, R.id.add_course_et_name, "field 'etName'", EditText.class);
    target.etAdded = Utils.findRequiredViewAsType(source, R.id.add_course_et_added, "field 'etAdded'", EditText.class);
    target.etNumber = Utils.findRequiredViewAsType(source, R.id.add_course_et_number, "field 'etNumber'", EditText.class);
    target.btnConfirm = Utils.findRequiredViewAsType(source, R.id.btn_confirm, "field 'btnConfirm'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CreateCourseActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes unbind work once only: a second call finds it null and throws.
    this.target = null;

    target.etName = null;
    target.etAdded = null;
    target.etNumber = null;
    target.btnConfirm = null;
  }
}
