/*
 * Connects MyTrackActivity's mRecyclerView field to the view with id mCommonRecyclerView, and
 * nulls it on unbind. The one-argument constructor searches the window's decor view, so the
 * activity's layout must already be set. If the view is absent or of another type, ButterKnife
 * throws.
 */
package com.zalrozo.wanney.we_here.activity.slide;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalrozo.wanney.we_here.R;
import com.zalrozo.wanney.we_here.view.widget.bindrecycler.XRecyclerView;

public class MyTrackActivity_ViewBinding implements Unbinder {
  private MyTrackActivity target;

  @UiThread
  public MyTrackActivity_ViewBinding(MyTrackActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MyTrackActivity_ViewBinding(MyTrackActivity target, View source) {
    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.mCommonRecyclerView, "field 'mRecyclerView'", XRecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MyTrackActivity target = this.target;
    // Guards against unbinding twice; the first call clears target, so the second throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
  }
}
