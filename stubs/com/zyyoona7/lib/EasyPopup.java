/*
 * Stand-in written for this project for the EasyPopup library (com.zyyoona7.lib); not its code.
 * It is built on android.widget.PopupWindow.
 */
package com.zyyoona7.lib;

import android.content.Context;
import android.view.View;

/**
 * A BaseCustomPopup set up entirely from the outside, with optional window animation and
 * background dimming.
 */
public class EasyPopup extends BaseCustomPopup {

    public EasyPopup(Context context) {
        super(context);
    }

    @Override
    protected void initAttributes() {
    }

    @Override
    protected void initViews(View view) {
    }

    @Override
    public EasyPopup setContentView(int layoutId) {
        super.setContentView(layoutId);
        return this;
    }

    @Override
    public EasyPopup setWidth(int width) {
        super.setWidth(width);
        return this;
    }

    @Override
    public EasyPopup setFocusAndOutsideEnable(boolean enable) {
        super.setFocusAndOutsideEnable(enable);
        return this;
    }

    public EasyPopup setAnimationStyle(int animationStyle) {
        this.animationStyle = animationStyle;
        return this;
    }

    /**
     * True: while the popup shows, the activity behind it is dimmed.
     */
    public EasyPopup setBackgroundDimEnable(boolean enable) {
        this.backgroundDimEnable = enable;
        return this;
    }

    /**
     * Opacity of the dimming, 0..1.
     */
    public EasyPopup setDimValue(float dimValue) {
        this.dimValue = dimValue;
        return this;
    }

    public EasyPopup setDimColor(int dimColor) {
        this.dimColor = dimColor;
        return this;
    }

    @Override
    public EasyPopup createPopup() {
        super.createPopup();
        return this;
    }
}
