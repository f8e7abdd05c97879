/*
 * Shows a horizontally scrollable row of text tabs bound to a ViewPager and draws a short
 * selection line under the active tab. setViewPager registers this view as the pager's page-change
 * listener and rebuilds one equal-weight TextView per adapter page. Each onPageScrolled call
 * stores the page index and fraction in mCurrentPosition and mOffset. It then scrolls the strip so
 * the blended tab area stays visible, blends the colors of the current and next tabs, and triggers
 * onDraw, which reads the same two fields to slide the line. Every pager callback is first
 * forwarded to an optional outside listener.
 */
package com.qihoo360.qiku.android.tab.tabanimation;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 可以整体滑动的TabPageIndicator
 */
public class ScrollTabPageIndicator extends HorizontalScrollView implements ViewPager.OnPageChangeListener {
    /**
     * Supplies the tab titles and the starting page; set only through setViewPager, and the
     * tab-building code assumes it is bound.
     */
    ViewPager mPager;

    private LinearLayout mLinearLayout; //包含所有选项View的容器

    private ViewPager.OnPageChangeListener mOnPageChangeListener;

    private Paint mSelectLinePaint; //选项下方的选择标志线画笔
    private int mTabCount; //选项卡的数量
    private int mTextSize = 14; //选项卡的字体大小
    private int mLineHeight; //选项下方选择标志线高度
    private int mLineMinWidth; //选项下方选择标志线最小宽度
    private int mTabPaddingLeft; //左右边距
    private int mTabPaddingRight;
    private int mTabMinWidth;//tab的最小宽度
    private int mLineBotomMargin; //选择标志线离底部的距离
    private int mNormalTextColor; //未选择时的字体颜色
    private int mSelectTextColor; //被选中时的字体颜色
    /**
     * Written by updateTextSelectState; addTabView reads it only to pick each new tab's starting
     * color.
     */
    private int mSelectPosition; //当前被选中的位置索引
    // 滑动相关
    private float mOffset; //滑动偏移量
    private int mCurrentPosition; //当前被选中的位置索引
    /**
     * Value 0 while idle, 1 once a swipe's offset is seen shrinking, 2 once it is seen growing;
     * set and reset only in onPageScrolled.
     */
    private int mScrolledState = 0; //滑动状态，是向左滑动还是向右滑动
    private float mLastPositionOffset = 0; //上次滑动的偏移量
    /**
     * Last target passed to scrollTo, kept so that scrollTo runs only when the target changes.
     */
    private int mLastScrollX = 0; //上次滑动的x坐标
    private Rect mIndicatorRect = new Rect(); //滑动矩形

    /**
     * 选中状态下字体颜色RGB差值
     */
    private int mColorRedData;
    /**
     * Like the red gap, these are selected minus normal per channel and can be negative, e.g.
     * normal 200 and selected 50 give -150; initView and updateColorData recompute all three
     * together.
     */
    private int mColorGreenData;
    private int mColorBlueData;

    /**
     * setFillViewport(true) stretches the tab row to at least this view's width so the weighted
     * tabs fill it; setWillNotDraw(false) is needed because a ViewGroup skips onDraw by default,
     * and the line is drawn there.
     */
    public ScrollTabPageIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setFillViewport(true);
        setWillNotDraw(false);
        initView(context);
    }

    public ScrollTabPageIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScrollTabPageIndicator(Context context) {
        this(context, null);
    }

    // 设置初始数据
    private void initView(Context context) {
        // Loads sizes and colors from resources and precomputes the color gaps before the
        // container exists; the padding read here is replaced according to the tab count in
        // initTabView.
        mTabPaddingLeft = getResources().getDimensionPixelSize(R.dimen.tab_padding_left);
        mTabPaddingRight = getResources().getDimensionPixelSize(R.dimen.tab_padding_left);
        mLineMinWidth = getResources().getDimensionPixelSize(R.dimen.tab_selectline_width);
        mTabMinWidth = getResources().getDimensionPixelSize(R.dimen.tab_min_width);
        mLineHeight = getResources().getDimensionPixelSize(R.dimen.tab_selectline_height);
        mLineBotomMargin = getResources().getDimensionPixelSize(R.dimen.tab_selectline_margin_bottom);
        mNormalTextColor = getResources().getColor(R.color.tab_text_normal);
        mSelectTextColor = getResources().getColor(R.color.tab_text_select);
        mColorRedData = Color.red(mSelectTextColor) - Color.red(mNormalTextColor);
        mColorGreenData = Color.green(mSelectTextColor) - Color.green(mNormalTextColor);
        mColorBlueData = Color.blue(mSelectTextColor) - Color.blue(mNormalTextColor);

        //创建长条状的选择线画笔
        mSelectLinePaint = new Paint();
        mSelectLinePaint = new Paint();
        // Single horizontal container for every tab, added as this scroll view's one direct child,
        // which is all HorizontalScrollView accepts.
        mLinearLayout = new LinearLayout(context);
        mLinearLayout.setOrientation(LinearLayout.HORIZONTAL);
        mLinearLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mLinearLayout.setGravity(Gravity.CENTER_VERTICAL);
        addView(mLinearLayout);
    }

    /**
     * 绑定ViewPager
     */
    public void setViewPager(ViewPager pager) {
        // Detaches from the previous pager first so it no longer drives this indicator after
        // rebinding.
        if (mPager != null) {
            mPager.removeOnPageChangeListener(this);
        }
        mPager = pager;
        if (mPager != null) {
            mPager.addOnPageChangeListener(this);
        }
        // Precondition: the pager must be non-null and already have an adapter, because
        // initTabView reads both without checks.
        initTabView();
    }

    /**
     * 依据ViewPager中的Adapter创建标签
     */
    private void initTabView() {
        // Clearing first lets setViewPager be called again without duplicating tabs.
        mLinearLayout.removeAllViews();

        PagerAdapter adapter = mPager.getAdapter();
        mTabCount = adapter.getCount();
        mCurrentPosition = mPager.getCurrentItem();
        // Side padding depends on tab count: two tabs use tab_margin_two, three use
        // tab_padding_left, and any other count, zero and one included, gets none.
        if (mTabCount == 2) {
            mTabPaddingLeft = getResources().getDimensionPixelSize(R.dimen.tab_margin_two);
            mTabPaddingRight = getResources().getDimensionPixelSize(R.dimen.tab_margin_two);
        } else if (mTabCount == 3) {
            mTabPaddingLeft = getResources().getDimensionPixelSize(R.dimen.tab_padding_left);
            mTabPaddingRight = getResources().getDimensionPixelSize(R.dimen.tab_padding_left);
        } else {
            mTabPaddingLeft = 0;
            mTabPaddingRight = 0;
        }
        // onDraw subtracts these same two fields from the row width, so they must match the
        // padding set here.
        mLinearLayout.setPadding(mTabPaddingLeft, 0, mTabPaddingRight, 0);

        CharSequence text;
        for (int i = 0; i < mTabCount; i++) {
            text = adapter.getPageTitle(i);
            addTabView(text, i);
        }
    }

    /**
     * 添加选项卡
     */
    private void addTabView(CharSequence title, final int position) {
        TextView textView = new TextView(getContext());
        // Zero width with weight 1 splits the row evenly between tabs; setMinWidth keeps each at
        // least tab_min_width, which can make the row wider than the view and so scrollable.
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT);
        param.weight = 1;
        textView.setLayoutParams(param);
        textView.setGravity(Gravity.CENTER);
        textView.setMinWidth(mTabMinWidth);

        //设置字体
        Typeface typeface = Typeface.create("sans-serif-medium", Typeface.NORMAL);
        textView.setTypeface(typeface);

        // mSelectPosition starts at 0, so on a first build tab 0 is highlighted even if the pager
        // opened elsewhere, until a scroll callback recolors the tabs.
        if (position == mSelectPosition) {
            textView.setTextColor(mSelectTextColor);
        } else {
            textView.setTextColor(mNormalTextColor);
        }
        // mTextSize is in dip and is read only here, so setTextSize affects only tabs built by a
        // later setViewPager call.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, mTextSize);
        textView.setText(title);
        mLinearLayout.addView(textView, position);

        // 设置Tab的点击事件
        textView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The pager's own scroll callbacks then move the line and colors;
                // updateTextSelectState only records the index.
                mPager.setCurrentItem(position); //设置当前ViewPager的位置
                updateTextSelectState(position); //更新当前文字选中状态
            }
        });
    }

    /**
     * ViewPager滑动事件
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // The outside listener is told before this view updates its own state.
        if (mOnPageChangeListener != null) {
            mOnPageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }

        mCurrentPosition = position;
        mOffset = positionOffset;

        //如果偏移值不为0，说明被滑动了，否则是没有滑动的
        if (Float.compare(mLastPositionOffset, 0) > 0 && mScrolledState == 0) {
            if (mLastPositionOffset > mOffset) {// 上一次的偏移量大说明向左滑动
                mScrolledState = 1;
            } else { //向右滑动
                mScrolledState = 2;
            }
        }

        // 结束状态重置
        if (mScrolledState != 0 && Float.compare(mOffset, 0) == 0 && Float.compare(mLastPositionOffset, 0) > 0) {
            mScrolledState = 0;
        }

        // Both calls read mCurrentPosition and mOffset, so they must run after those fields are
        // set above.
        scrollToChild();//滚动使指示区域可见
        animationTabColor(); //改变文字颜色
        invalidate();//重绘形状
        // Stored last so the next call compares against this call's offset.
        mLastPositionOffset = mOffset;
    }

    // ViewPager页面选中事件
    @Override
    public void onPageSelected(int position) {
        if (mOnPageChangeListener != null) {
            mOnPageChangeListener.onPageSelected(position);
        }
        //更新选中状态
        updateTextSelectState(position);
    }

    /**
     * 改变文字颜色
     */
    private void animationTabColor() {
        // 滑动
        if (mOffset > 0 && mCurrentPosition < mTabCount - 1) {
            // Only the current tab and the one after it are blended. With normal red 128, selected
            // red 255 (gap 127) and offset 0.5, the current tab gets 255 - 63 = 192 and the next
            // gets 128 + 63 = 191, so the colors cross mid-swipe.
            View currentTab = mLinearLayout.getChildAt(mCurrentPosition);

            if (currentTab instanceof TextView) {
                setSelectingTextColor((TextView) currentTab, mOffset, 0xff);
            }

            View nextTab = mLinearLayout.getChildAt(mCurrentPosition + 1);
            if (nextTab instanceof TextView) {
                setUnselectingTextColor((TextView) nextTab, mOffset, 0xff);
            }
        } else {
            // Reached when the offset is 0 or the current tab is the last one; every tab is reset,
            // the current one to the selected color and the rest to normal. The casts rely on
            // every child being a TextView, as addTabView creates.
            for (int i = 0; i < mTabCount; i++) {
                View child = mLinearLayout.getChildAt(i);
                if (i != mCurrentPosition) {
                    ((TextView) child).setTextColor(mNormalTextColor);
                } else {
                    ((TextView) child).setTextColor(mSelectTextColor);
                }
            }
        }
    }

    // 设置当前正在选中状态的文字颜色
    public void setSelectingTextColor(TextView textView, float factor, int alpha) {
        // Factor 0 gives exactly the selected color and factor 1 the normal color; each channel
        // product is truncated toward zero by the int cast.
        textView.setTextColor(Color.argb(alpha, Color.red(mSelectTextColor) - (int) (mColorRedData * factor), Color.green(mSelectTextColor) - (int) (mColorGreenData * factor), Color.blue(mSelectTextColor) - (int) (mColorBlueData * factor)));
    }

    // 设置当前正在未被选中状态的文字颜色
    public void setUnselectingTextColor(TextView textView, float factor, int alpha) {
        // Mirror blend: factor 0 gives the normal color and factor 1 the selected color.
        textView.setTextColor(Color.argb(alpha, Color.red(mNormalTextColor) + (int) (mColorRedData * factor), Color.green(mNormalTextColor) + (int) (mColorGreenData * factor), Color.blue(mNormalTextColor) + (int) (mColorBlueData * factor)));
    }

    /**
     * 将选中项滚动到可见区域
     */
    private void scrollToChild() {
        // With no tabs there is no child to measure, so nothing scrolls.
        if (mTabCount == 0) {
            return;
        }
        calculateIndicatorRect(mIndicatorRect);
        int newScrollX = mLastScrollX;
        // Scrolls only when the tab area leaves the visible window from scrollX to scrollX +
        // width. Example: width 1080, scrollX 0 and area right edge 1200 give newScrollX 120; an
        // area already inside keeps the last value, so no scroll happens.
        if (mIndicatorRect.left < getScrollX()) {
            newScrollX = mIndicatorRect.left;
        } else if (mIndicatorRect.right > getScrollX() + getWidth()) {
            newScrollX = mIndicatorRect.right - getWidth();
        }

        if (newScrollX != mLastScrollX) {
            mLastScrollX = newScrollX;
            scrollTo(newScrollX, 0);
        }
    }

    // 计算当前要显示的区域
    private void calculateIndicatorRect(Rect indicatorRect) {
        // mCurrentPosition must name an existing tab; scrollToChild returns early when there are
        // none.
        View currentTab = mLinearLayout.getChildAt(mCurrentPosition);
        float left = currentTab.getLeft();
        float right = currentTab.getWidth() + left;

        //滑动过程中按偏移量在当前选项和下一个选项之间插值
        if (mOffset > 0 && mCurrentPosition < mTabCount - 1) {
            View nextTab = mLinearLayout.getChildAt(mCurrentPosition + 1);
            float nextTabLeft = nextTab.getLeft();
            float nextTabRight = nextTabLeft + nextTab.getWidth();
            // Linear blend between the two tabs: current left 0, next left 300 and offset 0.4 give
            // left 120.
            left = (mOffset * nextTabLeft + (1f - mOffset) * left);
            right = (mOffset * nextTabRight + (1f - mOffset) * right);
        }
        // Horizontal edges are shifted by this view's left padding; vertically the area runs from
        // the current tab's top to its bottom.
        indicatorRect.set((int) left + getPaddingLeft(), currentTab.getTop() + getPaddingTop(), (int) right + getPaddingLeft(), currentTab.getTop() + currentTab.getHeight());
    }

    //ViewPager页面改变时的滑动事件
    @Override
    public void onPageScrollStateChanged(int state) {
        // Scroll state is only forwarded; this view keeps none of it.
        if (mOnPageChangeListener != null) {
            mOnPageChangeListener.onPageScrollStateChanged(state);
        }
    }

    //绘制tab
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Returning here avoids dividing by a zero tab count and reading a missing child below.
        if (mTabCount == 0) {
            return;
        }
        // Width left for tabs after the row padding, split evenly below as each tab's share.
        int screenWidth = mLinearLayout.getMeasuredWidth() - mTabPaddingLeft - mTabPaddingRight;
        //设置抗锯齿
        mSelectLinePaint.setAntiAlias(true);
        // The line uses the selected color, not a blended one.
        mSelectLinePaint.setColor(mSelectTextColor); //画笔颜色，这里颜色随字体变换而变换

        /**
         * 绘制长的指示线
         */
        float startX = 0, endX = 0;
        View currentTab = mLinearLayout.getChildAt(mCurrentPosition);
        startX = currentTab.getLeft() + (screenWidth / mTabCount - mLineMinWidth) / 2;
        endX = currentTab.getLeft() + (screenWidth / mTabCount + mLineMinWidth) / 2;
        //设置偏移校准动画
        if (mOffset > 0 && mCurrentPosition < mTabCount - 1) {
            View nextTabView = mLinearLayout.getChildAt(mCurrentPosition + 1);
            float distance = nextTabView.getLeft() - currentTab.getLeft();
            //有动画偏移时补正
            startX += mOffset * distance * mOffset * mOffset;
            endX += distance * mOffset * mOffset;
        }

        //绘制
        canvas.drawRect(startX, getMeasuredHeight() - mLineHeight - mLineBotomMargin, endX, getMeasuredHeight() - mLineBotomMargin, mSelectLinePaint);
    }

    /**
     * 更新选项卡文字选中状态
     */
    public void updateTextSelectState(int position) {
        // With no tabs the index is not recorded.
        if (mTabCount == 0) {
            return;
        }
        // Only stores the index for addTabView to read on a rebuild; it neither recolors existing
        // tabs nor invalidates.
        mSelectPosition = position;
    }

    //setter and getter方法
    public void setTextSize(int textSize) {
        // Takes dip and applies only to tabs created after this call.
        mTextSize = textSize;
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        // Receives every pager callback before this view handles it; null turns forwarding off.
        mOnPageChangeListener = listener;
    }

    public void setLineBotomMargin(int lineBotomMargin) {
        // The line setters do not invalidate; a new value shows on the next draw.
        mLineBotomMargin = lineBotomMargin;
    }

    public void setLineMinWidth(int lineMinWidth) {
        mLineMinWidth = lineMinWidth;
    }

    public void setLineHeight(int lineHeight) {
        mLineHeight = lineHeight;
    }

    public void setNormalTextColor(int normalTextColor) {
        // The gaps must be recomputed whenever either color changes, or blending would use a stale
        // difference; tabs already shown keep their colors until the next scroll callback.
        mNormalTextColor = normalTextColor;
        updateColorData();
    }

    public void setSelectTextColor(int selectTextColor) {
        mSelectTextColor = selectTextColor;
        updateColorData();
    }

    private void updateColorData() {
        mColorRedData = Color.red(mSelectTextColor) - Color.red(mNormalTextColor);
        mColorGreenData = Color.green(mSelectTextColor) - Color.green(mNormalTextColor);
        mColorBlueData = Color.blue(mSelectTextColor) - Color.blue(mNormalTextColor);
    }
}
