/*
 * Binds LaunchMainFragment's two FrameLayouts and three buttons to their layout ids. Clicks on all
 * three buttons go to the fragment's onViewClicked with the tapped view. Each button view is also
 * kept in its own field so that unbind can remove its click listener. unbind clears the fragment's
 * fields and the listeners and can run only once.
 */
package com.zalrozo.wanney.we_here.view.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalrozo.wanney.we_here.R;

public class LaunchMainFragment_ViewBinding implements Unbinder {
  private LaunchMainFragment target;

  /**
   * Kept only so that unbind can detach the listener set on the resume button; the next two fields
   * do the same for the course and fast buttons.
   */
  private View view2131820906;

  private View view2131820907;

  private View view2131820908;

  @UiThread
  public LaunchMainFragment_ViewBinding(final LaunchMainFragment target, View source) {
    this.target = target;

    // Reused for each button: findRequiredView fetches it once, castView checks its type and
    // stores it on the fragment, and the same instance gets the listener.
    View view;
    target.fragmentContainer = Utils.findRequiredViewAsType(source, R.id.launch_main_fragment_container, "field 'fragmentContainer'", FrameLayout.class);
    target.fragmentShowNumber = Utils.findRequiredViewAsType(source, R.id.fragment_show_number, "field 'fragmentShowNumber'", FrameLayout.class);
    view = Utils.findRequiredView(source, R.id.launch_main_btn_resume, "field 'btnResume' and method 'onViewClicked'");
    target.btnResume = Utils.castView(view, R.id.launch_main_btn_resume, "field 'btnResume'", Button.class);
    view2131820906 = view;
    // DebouncingOnClickListener ignores clicks that arrive before the main thread runs the
    // re-enable it posts after a click, so a fast double tap reaches onViewClicked only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // All three buttons share onViewClicked and pass the tapped view, which is the only thing
        // that tells them apart here.
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.launch_main_btn_course, "field 'btnCourse' and method 'onViewClicked'");
    target.btnCourse = Utils.castView(view, R.id.launch_main_btn_course, "field 'btnCourse'", Button.class);
    view2131820907 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.launch_main_fast, "field 'btnFast' and method 'onViewClicked'");
    target.btnFast = Utils.castView(view, R.id.launch_main_fast, "field 'btnFast'", Button.class);
    view2131820908 = view;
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
    LaunchMainFragment target = this.target;
    // target is cleared on the first call, so unbinding twice throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.fragmentContainer = null;
    target.fragmentShowNumber = null;
    target.btnResume = null;
    target.btnCourse = null;
    target.btnFast = null;

    // Removing the listeners means the views no longer hold the anonymous listeners, which capture
    // the fragment.
    view2131820906.setOnClickListener(null);
    view2131820906 = null;
    view2131820907.setOnClickListener(null);
    view2131820907 = null;
    view2131820908.setOnClickListener(null);
    view2131820908 = null;
  }
}
