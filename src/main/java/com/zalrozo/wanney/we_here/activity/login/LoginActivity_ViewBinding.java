/*
 * Wires LoginActivity's annotated view fields and click handlers to the views of its layout, and
 * undoes that wiring in unbind. The constructor looks up each id in a root view, which is the
 * window's decor view by default, and casts it to the field's type. For each clickable view it
 * installs a debouncing listener that forwards to onViewClicked or socailLoginClicked. Every view
 * that gets a listener is also kept in its own field so unbind can detach the listener later.
 */
package com.zalrozo.wanney.we_here.activity.login;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalrozo.wanney.we_here.R;

public class LoginActivity_ViewBinding implements Unbinder {
  /**
   * Cleared in unbind; null means the bindings are already gone.
   */
  private LoginActivity target;

  /**
   * This field and the six like it each hold a view that got a listener, kept only so unbind can
   * remove that listener.
   */
  private View view2131820790;

  private View view2131820800;

  private View view2131820801;

  private View view2131820802;

  private View view2131820793;

  private View view2131820798;

  private View view2131820799;

  @UiThread
  public LoginActivity_ViewBinding(LoginActivity target) {
    // Uses the window's decor view as the lookup root, so setContentView must already have run.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LoginActivity_ViewBinding(final LoginActivity target, View source) {
    this.target = target;

    View view;
    // A required lookup throws if the id is absent or the view has the wrong type, and the quoted
    // string names the field in that error.
    target.etMobile = Utils.findRequiredViewAsType(source, R.id.login_edit_mobile, "field 'etMobile'", EditText.class);
    target.etCode = Utils.findRequiredViewAsType(source, R.id.login_edit_code, "field 'etCode'", EditText.class);
    target.tvWarning = Utils.findRequiredViewAsType(source, R.id.login_tv_warning_text, "field 'tvWarning'", TextView.class);
    target.btnConfirm = Utils.findRequiredViewAsType(source, R.id.login_confirm, "field 'btnConfirm'", Button.class);
    // forgetBtn is both a field and a click source, so the view is found once, cast for the field
    // and given a listener.
    view = Utils.findRequiredView(source, R.id.forget_btn_captcha, "field 'forgetBtn' and method 'onViewClicked'");
    target.forgetBtn = Utils.castView(view, R.id.forget_btn_captcha, "field 'forgetBtn'", Button.class);
    view2131820790 = view;
    // ButterKnife's debouncing listener filters rapid repeat clicks before calling the activity's
    // handler.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.login_btn_wechat, "field 'wechatImage' and method 'socailLoginClicked'");
    target.wechatImage = Utils.castView(view, R.id.login_btn_wechat, "field 'wechatImage'", ImageView.class);
    view2131820800 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.socailLoginClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.login_btn_qq, "field 'qqImage' and method 'socailLoginClicked'");
    target.qqImage = Utils.castView(view, R.id.login_btn_qq, "field 'qqImage'", ImageView.class);
    view2131820801 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.socailLoginClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.login_btn_facebook, "field 'facebookImage' and method 'socailLoginClicked'");
    target.facebookImage = Utils.castView(view, R.id.login_btn_facebook, "field 'facebookImage'", ImageView.class);
    view2131820802 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.socailLoginClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.login_btn_switch, "field 'btnSwitch' and method 'onViewClicked'");
    target.btnSwitch = Utils.castView(view, R.id.login_btn_switch, "field 'btnSwitch'", Button.class);
    view2131820793 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // These two views have handlers but no field, so they are found only to attach a listener.
    view = Utils.findRequiredView(source, R.id.register_user_contract, "method 'onViewClicked'");
    view2131820798 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.login_btn_trail, "method 'onViewClicked'");
    view2131820799 = view;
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
    LoginActivity target = this.target;
    // A second unbind throws because the first one already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields lets the activity drop its view references after unbinding.
    target.etMobile = null;
    target.etCode = null;
    target.tvWarning = null;
    target.btnConfirm = null;
    target.forgetBtn = null;
    target.wechatImage = null;
    target.qqImage = null;
    target.facebookImage = null;
    target.btnSwitch = null;

    // The listeners are removed because each anonymous listener captures the activity, so a view
    // left with its listener would still hold it.
    view2131820790.setOnClickListener(null);
    view2131820790 = null;
    view2131820800.setOnClickListener(null);
    view2131820800 = null;
    view2131820801.setOnClickListener(null);
    view2131820801 = null;
    view2131820802.setOnClickListener(null);
    view2131820802 = null;
    view2131820793.setOnClickListener(null);
    view2131820793 = null;
    view2131820798.setOnClickListener(null);
    view2131820798 = null;
    view2131820799.setOnClickListener(null);
    view2131820799 = null;
  }
}
