/*
 * Stand-in written for this project for SmartRefreshLayout 1.0.x (com.scwang.smartrefresh.layout);
 * not its code.
 */
package com.scwang.smartrefresh.layout.footer;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * The footer of a SmartRefreshLayout: a plain view that keeps its colours.
 */
public class ClassicsFooter extends FrameLayout {

    private int[] primaryColors = new int[0];

    public ClassicsFooter(Context context) {
        super(context);
    }

    /**
     * The first colour is the background, the second the accent (text) colour.
     */
    public ClassicsFooter setPrimaryColors(int... colors) {
        primaryColors = colors;
        if (colors.length > 0) {
            setBackgroundColor(colors[0]);
        }
        return this;
    }
}
