/*
 * Connects PSchoolSearchActivity's recycler view field to the view with that id, and nulls it on
 * unbind; the search view is not bound here.
 */
package com.zalrozo.wanney.we_here.activity.slide;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalrozo.wanney.we_here.R;
import com.zalrozo.wanney.we_here.view.widget.bindrecycler.XRecyclerView;

public class PSchoolSearchActivity_ViewBinding implements Unbinder {

    private PSchoolSearchActivity target;

    @UiThread
    public PSchoolSearchActivity_ViewBinding(PSchoolSearchActivity target) {
        // Uses the window's decor view as the lookup root.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public PSchoolSearchActivity_ViewBinding(PSchoolSearchActivity target, View source) {
        this.target = target;

        // Fails at bind time if the id is missing or the view is not an XRecyclerView.
        target.mCommonRecyclerView = Utils.findRequiredViewAsType(source, R.id.mCommonRecyclerView, "field 'mCommonRecyclerView'", XRecyclerView.class);

    }

    @Override
    @CallSuper
    public void unbind() {
        PSchoolSearchActivity target = this.target;
        // A second unbind throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mCommonRecyclerView = null;
    }
}
