/*
 * A ScrollView holding a scroll-end listener, a delay value of 100, a scroll offset and a runnable
 * created with this view; setScrollListener only stores the listener.
 */
package com.qihoo360.transfer.business.recycle.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * 带滑动结束监听器的ScrollView
 */
public class MyScrollView extends ScrollView {

    /** 滑动结束的监听器 */
    ScrollEndListener scrollListener;

    // 滑动延时
    int scrollDelay = 100;

    // 滑动偏移量
    int scrollOffset;

    // 滑动结束监听事件
    Runnable scrollRunnable = new ScrollEndRunnable(this);

    /**
     * Only the XML inflation constructor exists, so the view is created from layouts.
     */
    public MyScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 设置滑动结束的监听器
     * 
     * @param scrollListener
     *            滑动监听器
     */
    public final void setScrollListener(
            final ScrollEndListener scrollListener) {
        this.scrollListener = scrollListener;
    }

}
