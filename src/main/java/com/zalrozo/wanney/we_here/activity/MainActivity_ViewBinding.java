/*
 * ButterKnife view binding for MainActivity. The constructor finds six views by id in the source
 * view and stores them in the activity's fields. unbind() clears those fields again. Every lookup
 * must succeed, so the activity's layout must contain all six ids before binding.
 */
package com.zalrozo.wanney.we_here.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalrozo.wanney.we_here.R;
import com.zalrozo.wanney.we_here.view.widget.NoScrollViewPager;

public class MainActivity_ViewBinding implements Unbinder {
  private MainActivity target;

  @UiThread
  public MainActivity_ViewBinding(MainActivity target) {
    // With only the activity given, the window's decor view is searched, so this must run after
    // setContentView.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MainActivity_ViewBinding(MainActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws IllegalStateException naming the field if the id is absent or
    // the view has a different type.
    target.tvSlide = Utils.findRequiredViewAsType(source, R.id.main_bar_menu_slide, "field 'tvSlide'", TextView.class);
    target.tvAdd = Utils.findRequiredViewAsType(source, R.id.main_bar_menu_add, "field 'tvAdd'", TextView.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.mViewPager, "field 'mViewPager'", NoScrollViewPager.class);
    target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.mTabLayout, "field 'mTabLayout'", TabLayout.class);
    target.frameLayout = Utils.findRequiredViewAsType(source, R.id.fragment_container_drawer_menu, "field 'frameLayout'", FrameLayout.class);
    target.drawerLayout = Utils.findRequiredViewAsType(source, R.id.drawer_layout, "field 'drawerLayout'", DrawerLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MainActivity target = this.target;
    // A second unbind() fails here rather than passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is dropped before its fields are cleared, so the binding holds no reference to
    // the activity afterwards.
    this.target = null;

    target.tvSlide = null;
    target.tvAdd = null;
    target.mViewPager = null;
    target.mTabLayout = null;
    target.frameLayout = null;
    target.drawerLayout = null;
  }
}
