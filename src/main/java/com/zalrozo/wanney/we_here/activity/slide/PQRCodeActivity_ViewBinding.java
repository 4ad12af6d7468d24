/*
 * Connects PQRCodeActivity's head picture, name and QR image fields to the views with matching
 * ids, then nulls them on unbind. The lookups run once in the constructor, so the layout must be
 * in place by then.
 */
package com.zalrozo.wanney.we_here.activity.slide;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.zalrozo.wanney.we_here.R;

public class PQRCodeActivity_ViewBinding implements Unbinder {

    private PQRCodeActivity target;

    @UiThread
    public PQRCodeActivity_ViewBinding(PQRCodeActivity target) {
        // The window's decor view serves as the search root.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public PQRCodeActivity_ViewBinding(PQRCodeActivity target, View source) {
        this.target = target;

        // A missing id, or a view of another class, fails here at bind time rather than later at
        // first use.
        target.imgHeader = Utils.findRequiredViewAsType(source, R.id.qr_img_header, "field 'imgHeader'", SimpleDraweeView.class);
        target.tvName = Utils.findRequiredViewAsType(source, R.id.qr_tv_name, "field 'tvName'", TextView.class);
        target.imgQrCode = Utils.findRequiredViewAsType(source, R.id.img_qr_code, "field 'imgQrCode'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        PQRCodeActivity target = this.target;
        // unbind can run only once; a second call throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.imgHeader = null;
        target.tvName = null;
        target.imgQrCode = null;
    }
}
