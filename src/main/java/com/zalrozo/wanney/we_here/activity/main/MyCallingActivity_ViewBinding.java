/*
 * Connects MyCallingActivity to its course button: the same view fills btnCourse and gets a click
 * listener that calls the activity. unbind nulls the field, removes the listener and makes a later
 * unbind throw.
 */
package com.zalrozo.wanney.we_here.activity.main;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalrozo.wanney.we_here.R;

public class MyCallingActivity_ViewBinding implements Unbinder {
  private MyCallingActivity target;

  /**
   * Holds the course button so unbind can remove its listener.
   */
  private View view2131820866;

  @UiThread
  public MyCallingActivity_ViewBinding(MyCallingActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MyCallingActivity_ViewBinding(final MyCallingActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.my_calling_btn_course, "field 'btnCourse' and method 'onViewClicked'");
    target.btnCourse = Utils.castView(view, R.id.my_calling_btn_course, "field 'btnCourse'", Button.class);
    view2131820866 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // onViewClicked takes no argument, since it is wired to this one view.
        target.onViewClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MyCallingActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnCourse = null;

    view2131820866.setOnClickListener(null);
    view2131820866 = null;
  }
}
