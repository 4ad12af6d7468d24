/*
 * Stand-in written for this project for the EasyPopup library (com.zyyoona7.lib); not its code.
 * It is built on android.widget.PopupWindow.
 */
package com.zyyoona7.lib;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * A PopupWindow built in steps: set the content and attributes, then createPopup(), which calls
 * initAttributes(), makes the window and calls initViews(contentView).
 */
public abstract class BaseCustomPopup implements PopupWindow.OnDismissListener {

    private final Context context;
    private PopupWindow popupWindow;
    private View contentView;
    private int width = ViewGroup.LayoutParams.WRAP_CONTENT;
    private int height = ViewGroup.LayoutParams.WRAP_CONTENT;
    private boolean focusAndOutsideEnable = false;

    protected int animationStyle = 0;
    protected boolean backgroundDimEnable = false;
    protected float dimValue = 0.7f;
    protected int dimColor = Color.BLACK;
    private ViewGroup dimParent;
    private Drawable dimDrawable;

    protected BaseCustomPopup(Context context) {
        this.context = context;
    }

    /**
     * Called first by createPopup(): set the content view and the attributes here.
     */
    protected abstract void initAttributes();

    /**
     * Called last by createPopup() with the content view.
     */
    protected abstract void initViews(View view);

    public BaseCustomPopup setContentView(int layoutId) {
        contentView = LayoutInflater.from(context).inflate(layoutId, null);
        return this;
    }

    public BaseCustomPopup setWidth(int width) {
        this.width = width;
        if (popupWindow != null) {
            popupWindow.setWidth(width);
        }
        return this;
    }

    public BaseCustomPopup setHeight(int height) {
        this.height = height;
        if (popupWindow != null) {
            popupWindow.setHeight(height);
        }
        return this;
    }

    /**
     * True: the popup takes the focus and a touch outside it closes it.
     */
    public BaseCustomPopup setFocusAndOutsideEnable(boolean enable) {
        this.focusAndOutsideEnable = enable;
        if (popupWindow != null) {
            popupWindow.setFocusable(enable);
            popupWindow.setOutsideTouchable(enable);
        }
        return this;
    }

    public BaseCustomPopup createPopup() {
        initAttributes();
        popupWindow = new PopupWindow(contentView, width, height);
        if (animationStyle != 0) {
            popupWindow.setAnimationStyle(animationStyle);
        }
        popupWindow.setFocusable(focusAndOutsideEnable);
        popupWindow.setOutsideTouchable(focusAndOutsideEnable);
        // A background is what lets a touch outside dismiss the window.
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOnDismissListener(this);
        initViews(contentView);
        return this;
    }

    public Context getContext() {
        return context;
    }

    public <T extends View> T getView(int viewId) {
        return contentView.findViewById(viewId);
    }

    /**
     * Shows the popup next to anchor, then moves it by x and y pixels.
     *
     * @param vertGravity  0 centred on the anchor, 1 above it, 2 below it, 3 top edges aligned,
     *                     4 bottom edges aligned
     * @param horizGravity 0 centred on the anchor, 1 left of it, 2 right of it, 3 left edges
     *                     aligned, 4 right edges aligned
     */
    public void showAtAnchorView(View anchor, int vertGravity, int horizGravity, int x, int y) {
        contentView.measure(measureSpec(width), measureSpec(height));
        int popupWidth = width > 0 ? width : contentView.getMeasuredWidth();
        int popupHeight = height > 0 ? height : contentView.getMeasuredHeight();
        int anchorWidth = anchor.getWidth();
        int anchorHeight = anchor.getHeight();

        // Offsets from the anchor's bottom-left corner, where showAsDropDown puts the popup.
        int yOff = 0;
        switch (vertGravity) {
            case 0:
                yOff = -(anchorHeight / 2 + popupHeight / 2);
                break;
            case 1:
                yOff = -(anchorHeight + popupHeight);
                break;
            case 2:
                yOff = 0;
                break;
            case 3:
                yOff = -anchorHeight;
                break;
            case 4:
                yOff = -popupHeight;
                break;
        }
        int xOff = 0;
        switch (horizGravity) {
            case 0:
                xOff = anchorWidth / 2 - popupWidth / 2;
                break;
            case 1:
                xOff = -popupWidth;
                break;
            case 2:
                xOff = anchorWidth;
                break;
            case 3:
                xOff = 0;
                break;
            case 4:
                xOff = anchorWidth - popupWidth;
                break;
        }
        popupWindow.showAsDropDown(anchor, xOff + x, yOff + y);
        if (backgroundDimEnable) {
            applyDim();
        }
    }

    private static int measureSpec(int size) {
        if (size > 0) {
            return View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.EXACTLY);
        }
        return View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
    }

    /**
     * Covers the activity's window with dimColor at dimValue opacity.
     */
    private void applyDim() {
        if (!(context instanceof Activity) || dimDrawable != null) {
            return;
        }
        dimParent = (ViewGroup) ((Activity) context).getWindow().getDecorView().getRootView();
        dimDrawable = new ColorDrawable(dimColor);
        dimDrawable.setBounds(0, 0, dimParent.getWidth(), dimParent.getHeight());
        dimDrawable.setAlpha((int) (255 * dimValue));
        dimParent.getOverlay().add(dimDrawable);
    }

    private void clearDim() {
        if (dimParent != null && dimDrawable != null) {
            dimParent.getOverlay().remove(dimDrawable);
        }
        dimParent = null;
        dimDrawable = null;
    }

    /**
     * Closes the popup if it is showing and removes the dimming; also called by the window when
     * it is dismissed.
     */
    @Override
    public void onDismiss() {
        clearDim();
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }
}
