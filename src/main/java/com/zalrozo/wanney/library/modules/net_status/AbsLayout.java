package com.zalrozo.wanney.library.modules.net_status;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

/**
 * 状态布局的基类
 * A status view built from a layout; subclasses inflate it with initLayout and fill it in setData.
 */
public abstract class AbsLayout {

    protected View mLayoutView;

    /**
     * Inflates layoutId (without a parent) as this layout's view.
     */
    protected void initLayout(int layoutId, Context context) {
        mLayoutView = LayoutInflater.from(context).inflate(layoutId, null);
    }

    /**
     * 设置数据
     */
    protected abstract void setData(Object... objects);
}
