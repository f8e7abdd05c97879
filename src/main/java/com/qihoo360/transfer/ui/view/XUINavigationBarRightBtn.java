/*
 * Navigation bar variant that reuses the parent's layout, then reads its own size and icon width
 * afterward.
 */
package com.qihoo360.transfer.ui.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 导航标题：标题在左侧，左边距52dp。
 * 按钮：在右侧，字体18。
 */
public class XUINavigationBarRightBtn extends XUINavigationBar {

    public XUINavigationBarRightBtn(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    @Override
    protected void onLayout(boolean arg, int l, int t, int b, int r) {
        // Android passes right before bottom, so b holds the right edge and r the bottom.
        super.onLayout(arg, l, t, b , r);
        int width = getWidth();
        int height = getHeight();
        int barHeight = height;
        int rightMidWidth = this.iconWidth ;
    }
}
