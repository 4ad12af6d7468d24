/*
 * Connects SAboutActivity to its layout: it fills the aboutName text view and forwards clicks on
 * the logo to the activity. unbind nulls the field, removes the logo listener and makes a later
 * unbind throw.
 */
package com.zalrozo.wanney.we_here.activity.slide;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalrozo.wanney.we_here.R;

public class SAboutActivity_ViewBinding implements Unbinder {
  private SAboutActivity target;

  /**
   * Holds the logo view, which fills no field, so unbind can remove its listener.
   */
  private View view2131820743;

  @UiThread
  public SAboutActivity_ViewBinding(SAboutActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SAboutActivity_ViewBinding(final SAboutActivity target, View source) {
    this.target = target;

    View view;
    target.aboutName = Utils.findRequiredViewAsType(source, R.id.about_name, "field 'aboutName'", TextView.class);
    view = Utils.findRequiredView(source, R.id.about_logo, "method 'onViewClicked'");
    view2131820743 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // onViewClicked takes no argument, since it is wired only to the logo.
        target.onViewClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SAboutActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.aboutName = null;

    view2131820743.setOnClickListener(null);
    view2131820743 = null;
  }
}
