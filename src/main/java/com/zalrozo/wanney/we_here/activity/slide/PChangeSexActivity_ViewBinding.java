/*
 * Forwards clicks on the male and female views of PChangeSexActivity to the activity, without
 * filling any activity field. unbind removes both listeners so the views stop calling the
 * activity.
 */
package com.zalrozo.wanney.we_here.activity.slide;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalrozo.wanney.we_here.R;

public class PChangeSexActivity_ViewBinding implements Unbinder {
  private PChangeSexActivity target;

  private View viewMale;

  private View viewFemale;

  @UiThread
  public PChangeSexActivity_ViewBinding(PChangeSexActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PChangeSexActivity_ViewBinding(final PChangeSexActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.modify_btn_sex_male, "method 'onViewClicked'");
    viewMale = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Both the male and female views call the same onViewClicked(View) with the clicked view,
        // so the activity decides by which view it gets.
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.modify_btn_sex_female, "method 'onViewClicked'");
    viewFemale = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // There are no activity fields to clear, so unbind resets target and the two listeners; a
    // second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    viewMale.setOnClickListener(null);
    viewMale = null;
    viewFemale.setOnClickListener(null);
    viewFemale = null;
  }
}
