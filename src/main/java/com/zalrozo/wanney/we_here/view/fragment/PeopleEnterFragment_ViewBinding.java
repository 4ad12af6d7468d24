/*
 * Connects PeopleEnterFragment's three view fields to views found by id in a given root and clears
 * them again on unbind, which may run only once.
 */
package com.zalrozo.wanney.we_here.view.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalrozo.wanney.we_here.R;
import com.zalrozo.wanney.we_here.view.widget.bindrecycler.XRecyclerView;

public class PeopleEnterFragment_ViewBinding implements Unbinder {
  private PeopleEnterFragment target;

  @UiThread
  public PeopleEnterFragment_ViewBinding(PeopleEnterFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view is not the stated type; the
    // quoted text names the field in that error.
    target.tvNumber = Utils.findRequiredViewAsType(source, R.id.people_enter_tv_number, "field 'tvNumber'", TextView.class);
    target.tvTotal = Utils.findRequiredViewAsType(source, R.id.people_enter_tv_total, "field 'tvTotal'", TextView.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.mCommonRecyclerView, "field 'mRecyclerView'", XRecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PeopleEnterFragment target = this.target;
    // A second unbind throws, because the first one nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvNumber = null;
    target.tvTotal = null;
    target.mRecyclerView = null;
  }
}
