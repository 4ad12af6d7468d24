/*
 * Binds the single recycler view field of SignStatisticsActivity by id and clears it on unbind.
 * The required, typed lookup makes a missing or differently typed view fail during binding.
 */
package com.zalrozo.wanney.we_here.activity.slide;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalrozo.wanney.we_here.R;
import com.zalrozo.wanney.we_here.view.widget.bindrecycler.XRecyclerView;

public class SignStatisticsActivity_ViewBinding implements Unbinder {
  private SignStatisticsActivity target;

  @UiThread
  public SignStatisticsActivity_ViewBinding(SignStatisticsActivity target) {
    // Uses the decor view as the search root, so the content view must already be in place.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SignStatisticsActivity_ViewBinding(SignStatisticsActivity target, View source) {
    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.mCommonRecyclerView, "field 'mRecyclerView'", XRecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SignStatisticsActivity target = this.target;
    // Only one unbind is allowed; a repeat finds target null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
  }
}
