/*
 * Draws a fixed row of equal-width text tabs bound to a ViewPager, with a selection line under the
 * active tab and a menu image pinned to the end edge. setViewPager registers this view as the
 * pager's listener and builds one TextView per adapter page; a tab click only changes the pager
 * page. Each onPageScrolled call puts the page index and fraction into mCurrentPosition and
 * mOffset. animationTabColor uses them to blend the current and next tab colors, and onDraw uses
 * them to slide and stretch the line. Pager callbacks go on to an optional outside listener, and
 * menu clicks to another.
 */
package com.qihoo360.qiku.android.tab.tabanimation;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * 自定义动画Tab
 */
public class TabPageIndicator extends RelativeLayout implements ViewPager.OnPageChangeListener {
    /**
     * Per-channel gap from the normal to the selected color, taken from the current colors, used
     * to blend text during a swipe.
     */
    private int mColorRedData;
    private int mColorGreenData;
    private int mColorBlueData;
    private Paint mSelectLinePaint; //选项下方的选择标志线画笔
    /**
     * Supplies tab titles; setViewPager must bind one before tabs are built.
     */
    ViewPager mViewPager;
    private LinearLayout mLinearLayout; //包含所有选项View的容器
    private ImageView mMenuView; // 右侧菜单按钮View
    private ViewPager.OnPageChangeListener mOnPageChangeListener;

    private int mTabCount; //选项卡的数量
    private float mOffset; //滑动偏移量
    private int mCurrentPosition; //当前被选中的位置索引
    private int mTextSize; //选项卡的字体大小，设置后将不会再随屏幕密度变化而动态改变大小
    private int mLineHeight; //选项下方选择标志线高度
    private int mLineMinWidth; //选项下方选择标志线最小宽度
    private int mTabPaddingLeft; //左右边距
    private int mTabPaddingRight;
    private int mLineBotomMargin; //选择标志线离底部的距离
    private int mNormalTextColor; //未选择时的字体颜色
    private int mSelectTextColor; //被选中时的字体颜色
    /**
     * Set through setOnMenuClickListener; while null, menu clicks do nothing.
     */
    View.OnClickListener mOnClickListener; //菜单按钮点击事件

    public TabPageIndicator(Context context) {
        this(context, null);
    }

    public TabPageIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TabPageIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Lets this RelativeLayout run onDraw, where the selection line is drawn.
        setWillNotDraw(false);
        initView(context);
    }

    // 设置初始数据
    private void initView(Context context) {
        mTabPaddingLeft = getResources().getDimensionPixelSize(R.dimen.tab_padding_left);
        mTabPaddingRight = getResources().getDimensionPixelSize(R.dimen.tab_padding_left);
        mLineMinWidth = getResources().getDimensionPixelSize(R.dimen.tab_selectline_width);
        mLineHeight = getResources().getDimensionPixelSize(R.dimen.tab_line_height);
        mLineBotomMargin = getResources().getDimensionPixelSize(R.dimen.tab_text_size);
        mNormalTextColor = getResources().getColor(R.color.tab_text_normal);
        mSelectTextColor = getResources().getColor(R.color.tab_text_select);
        // 16 dip converted to pixels and rounded by adding 0.5 before truncating; at density 2.0
        // this is 32.5, giving 32.
        mTextSize = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getContext().getResources().getDisplayMetrics()) + 0.5f);
        mColorRedData = Color.red(mSelectTextColor) - Color.red(mNormalTextColor);
        mColorGreenData = Color.green(mSelectTextColor) - Color.green(mNormalTextColor);
        mColorBlueData = Color.blue(mSelectTextColor) - Color.blue(mNormalTextColor);

        //创建长条状的选择线画笔
        mSelectLinePaint = new Paint();
        mLinearLayout = new LinearLayout(context);
        mLinearLayout.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams linearLayoutParam = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // The right side also uses mTabPaddingLeft, so the row padding is symmetric.
        mLinearLayout.setPadding(mTabPaddingLeft, 0, mTabPaddingLeft, 0);
        mLinearLayout.setLayoutParams(linearLayoutParam);
        mLinearLayout.setGravity(Gravity.CENTER_VERTICAL);
        addView(mLinearLayout);

        mMenuView = new ImageView(context);
        // A square menu whose side equals the right padding value, aligned to the end edge; being
        // added after the row, it draws on top of it.
        LayoutParams menuParam = new LayoutParams(mTabPaddingRight, mTabPaddingRight);
        menuParam.addRule(RelativeLayout.ALIGN_PARENT_END);
        mMenuView.setLayoutParams(menuParam);
        mMenuView.setScaleType(ImageView.ScaleType.CENTER);
        mMenuView.setImageResource(R.drawable.ic_drawer_selector);
        mMenuView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Null-checked on each click, so the listener can be set or cleared at any time.
                if (mOnClickListener != null) {
                    mOnClickListener.onClick(view);
                }
            }
        });
        addView(mMenuView);
    }

    //绑定ViewPager
    public void setViewPager(ViewPager viewPager) {
        this.mViewPager = viewPager;
        if (mViewPager != null) {
            // Precondition: the pager must be non-null and have an adapter, since initTabView
            // reads both without checks.
            mViewPager.addOnPageChangeListener(this);
        }
        initTabView();
    }

    /**
     * 依据ViewPager中的Adapter创建标签
     */
    private void initTabView() {
        // Clearing first keeps repeated binds from stacking tabs.
        mLinearLayout.removeAllViews();

        PagerAdapter adapter = mViewPager.getAdapter();
        mTabCount = adapter.getCount();
        // Exactly two tabs use tab_margin_two for side padding; any other count uses
        // tab_padding_left.
        if (mTabCount == 2) {
            mTabPaddingLeft = getResources().getDimensionPixelSize(R.dimen.tab_margin_two);
            mTabPaddingRight = getResources().getDimensionPixelSize(R.dimen.tab_margin_two);
            mLinearLayout.setPadding(mTabPaddingLeft, 0, mTabPaddingLeft, 0);
        } else {
            mTabPaddingLeft = getResources().getDimensionPixelSize(R.dimen.tab_padding_left);
            mTabPaddingRight = getResources().getDimensionPixelSize(R.dimen.tab_padding_left);
            mLinearLayout.setPadding(mTabPaddingLeft, 0, mTabPaddingLeft, 0);
        }

        CharSequence title;
        for (int i = 0; i < mTabCount; i++) {
            title = adapter.getPageTitle(i);
            addTabView(title, i);
        }
    }

    /**
     * 添加选项卡
     */
    private void addTabView(CharSequence title, final int position) {
        TextView textView = new TextView(getContext());
        // Weight 1 with zero width splits the padded row evenly, which onDraw relies on when it
        // divides the row width by the tab count.
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT);
        param.weight = 1;
        textView.setLayoutParams(param);
        textView.setGravity(Gravity.CENTER);
        // mTextSize is already in pixels, hence the PX unit; setTextSize reaches only tabs built
        // later.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize);

        Typeface typeface = Typeface.DEFAULT_BOLD;
        textView.setTypeface(typeface);

        textView.setText(title);
        textView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only moves the pager; its scroll callbacks then drive the colors and the line.
                mViewPager.setCurrentItem(position);
            }
        });
        mLinearLayout.addView(textView, position);
    }

    //ViewPage Change时的滑动事件
    @Override
    public void onPageScrollStateChanged(int state) {
        if (mOnPageChangeListener != null) {
            mOnPageChangeListener.onPageScrollStateChanged(state);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (mOnPageChangeListener != null) {
            mOnPageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
        // Set before animationTabColor and invalidate because both read these fields.
        mCurrentPosition = position;
        mOffset = positionOffset;
        animationTabColor();
        invalidate();
    }

    // ViewPage选中事件
    @Override
    public void onPageSelected(int position) {
        // Selection alone changes nothing here; the visuals follow the scroll callbacks.
        if (mOnPageChangeListener != null) {
            mOnPageChangeListener.onPageSelected(position);
        }
    }

    /**
     * 切换文字颜色
     */
    private void animationTabColor() {
        // 滑动
        if (mCurrentPosition < mTabCount - 1) {
            // This branch also runs at offset 0, where factor 0 gives the current tab the selected
            // color and the next tab the normal color; other tabs are left as they were. Example:
            // gap 100 and offset 0.3 give current selected - 30 and next normal + 30.
            View currentTab = mLinearLayout.getChildAt(mCurrentPosition);

            if (currentTab instanceof TextView) {
                setSelectingTextColor((TextView) currentTab, mOffset, 0xff);
            }

            View nextTab = mLinearLayout.getChildAt(mCurrentPosition + 1);
            if (nextTab instanceof TextView) {
                setUnselectingTextColor((TextView) nextTab, mOffset, 0xff);
            }
        } else {
            // Reached only on the last tab, which has no next tab; every tab is reset, the last to
            // the selected color.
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
        // Factor 0 yields the selected color and 1 the normal color; gaps may be negative and each
        // product is truncated toward zero.
        textView.setTextColor(Color.argb(alpha, Color.red(mSelectTextColor) - (int) (mColorRedData * factor), Color.green(mSelectTextColor) - (int) (mColorGreenData * factor), Color.blue(mSelectTextColor) - (int) (mColorBlueData * factor)));
    }

    // 设置当前正在未被选中状态的文字颜色
    public void setUnselectingTextColor(TextView textView, float factor, int alpha) {
        // Inverse blend: factor 0 yields the normal color and 1 the selected color.
        textView.setTextColor(Color.argb(alpha, Color.red(mNormalTextColor) + (int) (mColorRedData * factor), Color.green(mNormalTextColor) + (int) (mColorGreenData * factor), Color.blue(mNormalTextColor) + (int) (mColorBlueData * factor)));
    }

    //绘制tab
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Skips drawing without tabs, which also avoids dividing by zero below.
        if (mTabCount == 0) {
            return;
        }
        mSelectLinePaint.setAntiAlias(true);
        mSelectLinePaint.setColor(mSelectTextColor); //画笔颜色，这里颜色随字体变换而变换

        /**
         * 绘制长的指示线
         */
        float startX = 0, endX = 0;
        View currentTab = mLinearLayout.getChildAt(mCurrentPosition);
        // Row width minus side padding, split evenly per tab: 900 px over 3 tabs gives a 300
        // share, so a 60 px line runs from left + 120 to left + 180.
        int screenWidth = mLinearLayout.getMeasuredWidth() - mTabPaddingLeft - mTabPaddingRight;
        startX = currentTab.getLeft() + (screenWidth / mTabCount - mLineMinWidth) / 2;
        endX = currentTab.getLeft() + (screenWidth / mTabCount + mLineMinWidth) / 2;
        if (mOffset > 0 && mCurrentPosition < mTabCount - 1) {
            View nextTabView = mLinearLayout.getChildAt(mCurrentPosition + 1);
            float distance = nextTabView.getLeft() - currentTab.getLeft();
            //有动画偏移时的校准参数
            startX += mOffset * distance * mOffset;
            endX += distance * mOffset;
        }
        //绘制
        canvas.drawRect(startX, getMeasuredHeight() - mLineHeight - mLineBotomMargin, endX, getMeasuredHeight() - mLineBotomMargin, mSelectLinePaint);
    }

    public View getMenuView() {
        // Exposes the menu image so callers can change it directly.
        return mMenuView;
    }

    //setter or getter方法
    public void setTextSize(int textSize) {
        // Pixels; only tabs built by a later setViewPager use it.
        mTextSize = textSize;
    }

    public void setOnMenuClickListener(OnClickListener listener) {
        mOnClickListener = listener;
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        mOnPageChangeListener = listener;
    }

    public void setLineBotomMargin(int lineBotomMargin) {
        // Line setters do not invalidate; values show on the next draw.
        mLineBotomMargin = lineBotomMargin;
    }

    public void setLineMinWidth(int lineMinWidth) {
        mLineMinWidth = lineMinWidth;
    }

    public void setLineHeight(int lineHeight) {
        mLineHeight = lineHeight;
    }

    public void setNormalTextColor(int normalTextColor) {
        mNormalTextColor = normalTextColor;
        // Gaps are recomputed on each color change so blending uses the current pair; tab colors
        // already shown change only on the next scroll callback.
        mColorRedData = Color.red(mSelectTextColor) - Color.red(mNormalTextColor);
        mColorGreenData = Color.green(mSelectTextColor) - Color.green(mNormalTextColor);
        mColorBlueData = Color.blue(mSelectTextColor) - Color.blue(mNormalTextColor);
    }

    public void setSelectTextColor(int selectTextColor) {
        mSelectTextColor = selectTextColor;
        mColorRedData = Color.red(mSelectTextColor) - Color.red(mNormalTextColor);
        mColorGreenData = Color.green(mSelectTextColor) - Color.green(mNormalTextColor);
        mColorBlueData = Color.blue(mSelectTextColor) - Color.blue(mNormalTextColor);
    }
}
