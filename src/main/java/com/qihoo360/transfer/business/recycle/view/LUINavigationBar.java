/*
 * A title bar that builds its own three children in code: a left icon button, a right icon button
 * and a single-line title. Both buttons are square and measured exactly to the bar-height
 * dimension, while the title is measured at its natural size. onLayout centres everything
 * vertically and reuses each button's vertical inset as its horizontal margin. The title is placed
 * right after the left button.
 */
package com.qihoo360.transfer.business.recycle.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.qihoo360.transfer.R;

public class LUINavigationBar extends ViewGroup {

    protected Context context = null;
    protected ImageView leftButton = null;
    protected ImageView rightButton = null;
    protected TextView titleView = null;
    protected int buttonWidth = 0, buttonHeight = 0;
    /**
     * Stored by setNavigationListener; each click listener created in initViews is given this bar.
     */
    protected NavigationCallback navigationListener = null;

    public LUINavigationBar(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    public LUINavigationBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }


    private void initViews() {
        // The button side length equals the bar-height dimension, so buttons fill the bar when the
        // bar's height matches it.
        int navigationBarHeight = context.getResources().getDimensionPixelSize(R.dimen.custom_navigationbar_height);
        buttonWidth = navigationBarHeight;
        buttonHeight = navigationBarHeight;

        leftButton = new ImageView(context);
        leftButton.setScaleType(ImageView.ScaleType.CENTER);
        leftButton.setOnClickListener(new NavigationBarClickListener(this));
        this.addView(leftButton);

        rightButton = new ImageView(context);
        rightButton.setScaleType(ImageView.ScaleType.CENTER);
        rightButton.setOnClickListener(new NavigationBarSecondaryListener(this));
        this.addView(rightButton);

        titleView = new TextView(context);
        titleView.setSingleLine(true);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        titleView.setOnClickListener(new NavigationBarTapListener(this));
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 19f);
        this.addView(titleView);
    }

    /**
     * Shows the left button and removes the right one.
     */
    public final void showLeftButton() {
        leftButton.setVisibility(VISIBLE);
        rightButton.setVisibility(GONE);
    }

    public final void setTitleColor(final int color) {
        titleView.setTextColor(color);
    }

    public final void setNavigationListener(final NavigationCallback callback) {
        this.navigationListener = callback;
    }

    public final void setTitle(final String title) {
        titleView.setText(title);
    }

    public final void setLeftButtonIcon() {
        leftButton.setImageResource(R.drawable.ic_back_of_mainpage);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // inset = (height - buttonHeight) / 2 serves as both the top and left offset. Example:
        // height 56 and button 48 give inset 4 and a left button at (4,4)-(52,52).
        int l = (getHeight() - buttonHeight) / 2 + 0, t = (getHeight() - buttonHeight) / 2
                + 0, r = leftButton.getMeasuredWidth() + l, b = leftButton.getMeasuredHeight() + t;
        leftButton.layout(l, t, r, b);

        // Mirrors the left button from the right edge: width 360 gives l = 360 - 4 - 48 = 308.
        l = getWidth() - ((getHeight() - buttonHeight) / 2) - buttonWidth + 0;
        t = (getHeight() - buttonHeight) / 2 + 0;
        r = rightButton.getMeasuredWidth() + l;
        b = rightButton.getMeasuredHeight() + t;
        rightButton.layout(l, t, r, b);

        // The title starts one inset after the left button: 4 * 2 + 48 = 56 in the example.
        // getWidth() is valid here because the left button was laid out just above.
        l = ((getHeight() - buttonHeight) / 2) * 2 + leftButton.getWidth() + 0;
        t = (getHeight() - titleView.getMeasuredHeight()) / 2;
        r = titleView.getMeasuredWidth() + l;
        b = titleView.getMeasuredHeight() + t;
        titleView.layout(l, t, r, b);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The bar takes the parent's spec sizes as they are, whatever the mode.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int childWidthMeasureSpec = MeasureSpec.makeMeasureSpec(buttonWidth, MeasureSpec.EXACTLY);
        int childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(buttonHeight, MeasureSpec.EXACTLY);
        leftButton.measure(childWidthMeasureSpec, childHeightMeasureSpec);
        childWidthMeasureSpec = MeasureSpec.makeMeasureSpec(buttonWidth, MeasureSpec.EXACTLY);
        childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(buttonHeight, MeasureSpec.EXACTLY);
        rightButton.measure(childWidthMeasureSpec, childHeightMeasureSpec);
        // MeasureSpec.UNSPECIFIED used as a whole spec means size 0 with no limit, so the title
        // reports its full single-line width.
        titleView.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
        setMeasuredDimension(width, height);
    }

}
