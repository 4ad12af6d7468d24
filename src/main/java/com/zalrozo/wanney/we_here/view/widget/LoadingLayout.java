/*
 * Loading placeholder for the net-status module, built on AbsLayout. The constructor inflates
 * view_loading_data through initLayout with the given context, and setData ignores its arguments.
 */
package com.zalrozo.wanney.we_here.view.widget;

import android.content.Context;

import com.facebook.drawee.view.SimpleDraweeView;
import com.zalrozo.wanney.library.modules.net_status.AbsLayout;
import com.zalrozo.wanney.we_here.R;

public class LoadingLayout extends AbsLayout{

    Context mContext;
    SimpleDraweeView loadImageView;

    /**
     * 构造函数
     */
    public LoadingLayout(Context context) {
        mContext = context;
        initLayout(R.layout.view_loading_data, context);
    }

    @Override
    protected void setData(Object... objects) {

    }
}
