/*
 * Connects SlideMenuFragment's nine view fields (header block, avatar, name, QR code and the five
 * menu rows) to views found by id in a given root, and clears them on unbind. The constructor must
 * run against the inflated drawer layout, and unbind may run only once.
 */
package com.zalrozo.wanney.we_here.view.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.zalrozo.wanney.we_here.R;

public class SlideMenuFragment_ViewBinding implements Unbinder {
  /**
   * Held until unbind; clearing it is what makes a second unbind detectable.
   */
  private SlideMenuFragment target;

  @UiThread
  public SlideMenuFragment_ViewBinding(SlideMenuFragment target, View source) {
    this.target = target;

    // Each lookup throws if the id is absent or holds a different view type. The layout must
    // therefore supply all nine ids with these types: LinearLayout for the header and each row,
    // TextView for the name and QR code, and SimpleDraweeView for the avatar.
    target.headerInfo = Utils.findRequiredViewAsType(source, R.id.drawer_menu_info, "field 'headerInfo'", LinearLayout.class);
    target.imgHeader = Utils.findRequiredViewAsType(source, R.id.drawer_menu_header_img, "field 'imgHeader'", SimpleDraweeView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.drawer_menu_name, "field 'tvName'", TextView.class);
    target.tvQRCode = Utils.findRequiredViewAsType(source, R.id.drawer_menu_qr_code, "field 'tvQRCode'", TextView.class);
    target.todayTrack = Utils.findRequiredViewAsType(source, R.id.drawer_menu_today_track, "field 'todayTrack'", LinearLayout.class);
    target.myCreate = Utils.findRequiredViewAsType(source, R.id.drawer_menu_my_create, "field 'myCreate'", LinearLayout.class);
    target.myJoin = Utils.findRequiredViewAsType(source, R.id.drawer_menu_my_join, "field 'myJoin'", LinearLayout.class);
    target.mySettings = Utils.findRequiredViewAsType(source, R.id.drawer_menu_my_settings, "field 'mySettings'", LinearLayout.class);
    target.userGuide = Utils.findRequiredViewAsType(source, R.id.drawer_menu_guide, "field 'userGuide'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SlideMenuFragment target = this.target;
    // Fails fast on a repeated unbind, since target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields stops the fragment from holding views that belong to a destroyed view
    // tree.
    target.headerInfo = null;
    target.imgHeader = null;
    target.tvName = null;
    target.tvQRCode = null;
    target.todayTrack = null;
    target.myCreate = null;
    target.myJoin = null;
    target.mySettings = null;
    target.userGuide = null;
  }
}
