/*
 * A LinearLayout that stores its measured height in a public field after every layout; the field
 * stays 0 until the first layout.
 */
package com.dalrira.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * 菜单窗口
 */
public class MenuWindowView extends LinearLayout{

    public MenuWindowView(Context context) {
        super(context);
    }

    public MenuWindowView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MenuWindowView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Only this constructor sets vertical orientation; the other two keep LinearLayout's
        // default horizontal one.
        this.setOrientation(LinearLayout.VERTICAL);
    }
    public int measuredHeight;

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        measuredHeight = getMeasuredHeight();
    }
}
