/*
 * ButterKnife binding that assigns JoinSourceFragment's recycler view from the layout and nulls it
 * on unbind.
 */
package com.zalrozo.wanney.we_here.view.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalrozo.wanney.we_here.R;
import com.zalrozo.wanney.we_here.view.widget.bindrecycler.XRecyclerView;

public class JoinSourceFragment_ViewBinding implements Unbinder {
  private JoinSourceFragment target;

  @UiThread
  public JoinSourceFragment_ViewBinding(JoinSourceFragment target, View source) {
    this.target = target;

    // Throws, naming the field, if mCommonRecyclerView is missing or is not an XRecyclerView.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.mCommonRecyclerView, "field 'mRecyclerView'", XRecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    JoinSourceFragment target = this.target;
    // Unbinding twice throws, because target was cleared the first time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
  }
}
