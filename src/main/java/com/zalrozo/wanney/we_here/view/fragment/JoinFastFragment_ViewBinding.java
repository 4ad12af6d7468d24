/*
 * Assigns the fragment's recycler view from the root by id and clears it on unbind; because target
 * is cleared first, a second unbind throws IllegalStateException.
 */
package com.zalrozo.wanney.we_here.view.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalrozo.wanney.we_here.R;
import com.zalrozo.wanney.we_here.view.widget.bindrecycler.XRecyclerView;

public class JoinFastFragment_ViewBinding implements Unbinder {
  private JoinFastFragment target;

  @UiThread
  public JoinFastFragment_ViewBinding(JoinFastFragment target, View source) {
    this.target = target;

    // Required lookup: a missing id or a view of another type raises an error naming field
    // 'mRecyclerView'.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.mCommonRecyclerView, "field 'mRecyclerView'", XRecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    JoinFastFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
  }
}
