/*
 * Connects ProfileActivity's annotated fields and click handlers to the views in its window. The
 * constructor looks up each required view by id and stores the five display views in the
 * activity's fields. It attaches a debounced click listener to six buttons; four of them forward
 * to modifyInfoAct with the clicked view, which switches on the id. The button views are kept here
 * so unbind can detach their listeners and drop the references, and unbind may run only once.
 */
package com.zalrozo.wanney.we_here.activity.slide;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.zalrozo.wanney.we_here.R;

public class ProfileActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which uses that to reject a second call.
   */
  private ProfileActivity target;

  /**
   * Button views are held only so unbind can remove their listeners.
   */
  private View profileBtnNameView;
  private View profileBtnSchoolView;
  private View profileBtnIdCardView;
  private View profileBtnSexView;
  private View profileBtnHeaderView;
  private View profileBtnQrCardView;

  @UiThread
  public ProfileActivity_ViewBinding(ProfileActivity target) {
    // Searches the whole decor view, so the activity's content view must already be set when this
    // form is used.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ProfileActivity_ViewBinding(final ProfileActivity target, View source) {
    this.target = target;

    View view;
    // Each lookup throws at bind time if the id is missing from the layout or the view has another
    // type; the quoted name appears in that error.
    target.imgHeader = Utils.findRequiredViewAsType(source, R.id.profile_image_header, "field 'imgHeader'", SimpleDraweeView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.profile_tv_name, "field 'tvName'", TextView.class);
    target.tvSchool = Utils.findRequiredViewAsType(source, R.id.profile_tv_school, "field 'tvSchool'", TextView.class);
    target.tvIdCard = Utils.findRequiredViewAsType(source, R.id.profile_tv_id_card, "field 'tvIdCard'", TextView.class);
    target.tvSex = Utils.findRequiredViewAsType(source, R.id.profile_tv_sex, "field 'tvSex'", TextView.class);
    view = Utils.findRequiredView(source, R.id.profile_btn_name, "method 'modifyInfoAct'");
    profileBtnNameView = view;
    // DebouncingOnClickListener suppresses rapid repeated clicks, so a quick double tap does not
    // open two screens.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.modifyInfoAct(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.profile_btn_school, "method 'modifyInfoAct'");
    profileBtnSchoolView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.modifyInfoAct(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.profile_btn_id_card, "method 'modifyInfoAct'");
    profileBtnIdCardView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.modifyInfoAct(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.profile_btn_sex, "method 'modifyInfoAct'");
    profileBtnSexView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.modifyInfoAct(p0);
      }
    });
    // The header and QR buttons call handlers that take no view argument.
    view = Utils.findRequiredView(source, R.id.profile_btn_header, "method 'changeHeaderImg'");
    profileBtnHeaderView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.changeHeaderImg();
      }
    });
    view = Utils.findRequiredView(source, R.id.profile_btn_qr_card, "method 'toQRCodeAct'");
    profileBtnQrCardView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.toQRCodeAct();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ProfileActivity target = this.target;
    // A second unbind throws instead of clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imgHeader = null;
    target.tvName = null;
    target.tvSchool = null;
    target.tvIdCard = null;
    target.tvSex = null;

    // Removing the listeners releases the anonymous classes that hold a reference to target.
    profileBtnNameView.setOnClickListener(null);
    profileBtnNameView = null;
    profileBtnSchoolView.setOnClickListener(null);
    profileBtnSchoolView = null;
    profileBtnIdCardView.setOnClickListener(null);
    profileBtnIdCardView = null;
    profileBtnSexView.setOnClickListener(null);
    profileBtnSexView = null;
    profileBtnHeaderView.setOnClickListener(null);
    profileBtnHeaderView = null;
    profileBtnQrCardView.setOnClickListener(null);
    profileBtnQrCardView = null;
  }
}
