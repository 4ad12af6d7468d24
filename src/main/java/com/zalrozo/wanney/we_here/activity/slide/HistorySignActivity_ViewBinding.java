/*
 * Connects HistorySignActivity's mRecyclerView field to the view with id mCommonRecyclerView and
 * clears it again on unbind. The one-argument constructor searches the activity window's decor
 * view, so the content view must already be set. A missing or wrongly typed view makes ButterKnife
 * throw.
 */
package com.zalrozo.wanney.we_here.activity.slide;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalrozo.wanney.we_here.R;
import com.zalrozo.wanney.we_here.view.widget.bindrecycler.XRecyclerView;

public class HistorySignActivity_ViewBinding implements Unbinder {
  private HistorySignActivity target;

  @UiThread
  public HistorySignActivity_ViewBinding(HistorySignActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public HistorySignActivity_ViewBinding(HistorySignActivity target, View source) {
    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.mCommonRecyclerView, "field 'mRecyclerView'", XRecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HistorySignActivity target = this.target;
    // The first unbind drops the target, so a second call throws instead of quietly succeeding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
  }
}
