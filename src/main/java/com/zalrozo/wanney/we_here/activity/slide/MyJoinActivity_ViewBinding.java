/*
 * Connects MyJoinActivity's mTabLayout and mViewPager fields to the views with matching ids, and
 * clears both on unbind. Binding through the one-argument constructor searches the window's decor
 * view, so the layout has to be in place first. A missing or wrongly typed view causes ButterKnife
 * to throw.
 */
package com.zalrozo.wanney.we_here.activity.slide;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalrozo.wanney.we_here.R;

public class MyJoinActivity_ViewBinding implements Unbinder {
  private MyJoinActivity target;

  @UiThread
  public MyJoinActivity_ViewBinding(MyJoinActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MyJoinActivity_ViewBinding(MyJoinActivity target, View source) {
    this.target = target;

    target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.mTabLayout, "field 'mTabLayout'", TabLayout.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.mViewPager, "field 'mViewPager'", ViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MyJoinActivity target = this.target;
    // A second unbind throws, because the first one already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTabLayout = null;
    target.mViewPager = null;
  }
}
