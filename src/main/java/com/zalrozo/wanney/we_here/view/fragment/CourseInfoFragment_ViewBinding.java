/*
 * Connects CourseInfoFragment's five view fields to views looked up by id in the given root, and
 * unbind sets them back to null.
 */
package com.zalrozo.wanney.we_here.view.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.zalrozo.wanney.we_here.R;

public class CourseInfoFragment_ViewBinding implements Unbinder {
  private CourseInfoFragment target;

  @UiThread
  public CourseInfoFragment_ViewBinding(CourseInfoFragment target, View source) {
    this.target = target;

    // Each lookup is required: the quoted description names the field in the error raised when the
    // id is missing or the view has another type.
    target.imgHeader = Utils.findRequiredViewAsType(source, R.id.course_info_img_header, "field 'imgHeader'", SimpleDraweeView.class);
    target.tvTeacherName = Utils.findRequiredViewAsType(source, R.id.course_info_tv_teacher_name, "field 'tvTeacherName'", TextView.class);
    target.tvCourseName = Utils.findRequiredViewAsType(source, R.id.course_info_tv_course_name, "field 'tvCourseName'", TextView.class);
    target.tvAdded = Utils.findRequiredViewAsType(source, R.id.course_info_tv_added, "field 'tvAdded'", TextView.class);
    target.tvPlace = Utils.findRequiredViewAsType(source, R.id.course_info_tv_place, "field 'tvPlace'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CourseInfoFragment target = this.target;
    // Because target is cleared first, a second unbind fails with this exception instead of
    // repeating the work.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this the fragment's view fields are null, which is the state bindData tests for before
    // touching any view.
    target.imgHeader = null;
    target.tvTeacherName = null;
    target.tvCourseName = null;
    target.tvAdded = null;
    target.tvPlace = null;
  }
}
