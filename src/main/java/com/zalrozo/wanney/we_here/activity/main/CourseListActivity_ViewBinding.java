/*
 * Connects CourseListActivity to its layout: it fills the recycler view field and forwards clicks
 * on the create-course view to the activity. unbind nulls the field, removes the listener and
 * makes any later unbind throw.
 */
package com.zalrozo.wanney.we_here.activity.main;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalrozo.wanney.we_here.R;
import com.zalrozo.wanney.we_here.view.widget.bindrecycler.XRecyclerView;

public class CourseListActivity_ViewBinding implements Unbinder {
  private CourseListActivity target;

  /**
   * The create-course view fills no field in the activity; it is kept here only so unbind can
   * remove its listener.
   */
  private View viewCreateCourse;

  @UiThread
  public CourseListActivity_ViewBinding(CourseListActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CourseListActivity_ViewBinding(final CourseListActivity target, View source) {
    this.target = target;

    View view;
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.mCommonRecyclerView, "field 'mRecyclerView'", XRecyclerView.class);
    view = Utils.findRequiredView(source, R.id.status_main_call_btn_createCourse, "method 'onViewClicked'");
    viewCreateCourse = view;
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
    CourseListActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;

    viewCreateCourse.setOnClickListener(null);
    viewCreateCourse = null;
  }
}
