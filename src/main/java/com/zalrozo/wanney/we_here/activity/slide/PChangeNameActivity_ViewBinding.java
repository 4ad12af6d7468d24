/*
 * Connects PChangeNameActivity's three view fields to the views with matching ids, and clears them
 * again on unbind. The lookups run once in the constructor, so the layout must already be set.
 */
package com.zalrozo.wanney.we_here.activity.slide;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalrozo.wanney.we_here.R;

public class PChangeNameActivity_ViewBinding implements Unbinder {

    private PChangeNameActivity target;

    @UiThread
    public PChangeNameActivity_ViewBinding(PChangeNameActivity target) {
        // Without an explicit root, the lookups search the activity window's decor view.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public PChangeNameActivity_ViewBinding(PChangeNameActivity target, View source) {
        this.target = target;

        // Each lookup fails at once if the id is missing or the view has another type.
        target.etUserName = Utils.findRequiredViewAsType(source, R.id.modify_info_user_name, "field 'etUserName'", EditText.class);
        target.btnConfirm = Utils.findRequiredViewAsType(source, R.id.modify_info_confirm, "field 'btnConfirm'", Button.class);
        target.tvWarning = Utils.findRequiredViewAsType(source, R.id.modify_info_tv_warning, "field 'tvWarning'", TextView.class);

    }

    @Override
    @CallSuper
    public void unbind() {
        PChangeNameActivity target = this.target;
        // A second unbind throws instead of silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.etUserName = null;
        target.btnConfirm = null;
        target.tvWarning = null;
    }
}
