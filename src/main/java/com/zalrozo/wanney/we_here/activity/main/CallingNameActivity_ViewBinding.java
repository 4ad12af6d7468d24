/*
 * Connects CallingNameActivity to three clickable views: it fills btnPause, btnStop and btnRight
 * and gives each view a click listener. The listeners forward to the activity, and unbind reverses
 * all of it, nulling the fields and removing the listeners. After unbind the views no longer call
 * into the activity, and a second unbind throws.
 */
package com.zalrozo.wanney.we_here.activity.main;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalrozo.wanney.we_here.R;

public class CallingNameActivity_ViewBinding implements Unbinder {
  private CallingNameActivity target;

  /**
   * Each of these three fields keeps one clicked view so unbind can remove its listener:
   * view2131820756 holds the pause button, view2131820757 the stop button and view2131820941 the
   * right button.
   */
  private View view2131820756;

  private View view2131820757;

  private View view2131820941;

  @UiThread
  public CallingNameActivity_ViewBinding(CallingNameActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CallingNameActivity_ViewBinding(final CallingNameActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.calling_btn_pause, "field 'btnPause' and method 'onViewClicked'");
    target.btnPause = Utils.castView(view, R.id.calling_btn_pause, "field 'btnPause'", Button.class);
    view2131820756 = view;
    // All three listeners call the same onViewClicked(View) and pass the clicked view, so the
    // activity tells them apart by view; the debouncing listener ignores further clicks until the
    // current one has been handled on the main thread.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.calling_btn_stop, "field 'btnStop' and method 'onViewClicked'");
    target.btnStop = Utils.castView(view, R.id.calling_btn_stop, "field 'btnStop'", Button.class);
    view2131820757 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_right, "field 'btnRight' and method 'onViewClicked'");
    // btnRight is looked up as a TextView, not a Button.
    target.btnRight = Utils.castView(view, R.id.btn_right, "field 'btnRight'", TextView.class);
    view2131820941 = view;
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
    CallingNameActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnPause = null;
    target.btnStop = null;
    target.btnRight = null;

    view2131820756.setOnClickListener(null);
    view2131820756 = null;
    view2131820757.setOnClickListener(null);
    view2131820757 = null;
    view2131820941.setOnClickListener(null);
    view2131820941 = null;
  }
}
