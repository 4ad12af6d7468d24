/*
 * ButterKnife binding that fills JoinMainFragment's four view fields from the inflated layout and
 * nulls them again on unbind.
 */
package com.zalrozo.wanney.we_here.view.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.zalrozo.wanney.we_here.R;
import com.zalrozo.wanney.widget.play_view.XSlidingPlayView;

public class JoinMainFragment_ViewBinding implements Unbinder {
  private JoinMainFragment target;

  @UiThread
  public JoinMainFragment_ViewBinding(JoinMainFragment target, View source) {
    this.target = target;

    // Each lookup fails with an exception naming the quoted field if the id is missing or has a
    // different view type.
    target.imgBackground = Utils.findRequiredViewAsType(source, R.id.join_main_img_bg, "field 'imgBackground'", SimpleDraweeView.class);
    target.btnSign = Utils.findRequiredViewAsType(source, R.id.join_main_btn_sign, "field 'btnSign'", Button.class);
    target.tvWarning = Utils.findRequiredViewAsType(source, R.id.join_main_tv_warning, "field 'tvWarning'", TextView.class);
    target.mXSlidingPlayView = Utils.findRequiredViewAsType(source, R.id.mXSlidingPlayView, "field 'mXSlidingPlayView'", XSlidingPlayView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    JoinMainFragment target = this.target;
    // A second unbind throws, because target is cleared on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields so that any later unbind call reaches the check above.
    this.target = null;

    target.imgBackground = null;
    target.btnSign = null;
    target.tvWarning = null;
    target.mXSlidingPlayView = null;
  }
}
