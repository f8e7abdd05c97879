/*
 * Lays out a title bar with two square image buttons at the left and right ends and an icon
 * centred between them. The button size is read from the titlebar_button_size dimension once, at
 * construction, and is used both to measure and to place the buttons. Clicks on the left and right
 * buttons go to two separate listener objects, and each is given this bar.
 */
package com.qihoo360.transfer.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.qihoo360.transfer.R;
import com.qihoo360.transfer.util.Utils;

/**
 * 导航控件
 */
public class XUIImageNavigationBar extends ViewGroup {

    private Context context = null;

    /**
     * 左侧按钮
     */
    private ImageView leftButton = null;

    /**
     * 右侧按钮
     */
    private ImageView rightButton = null;

    /**
     * 居中图标
     */
    private ImageView centerIcon = null;

    /**
     * Both hold the same pixel size from titlebar_button_size, so each button is square.
     */
    private int buttonWidth = 0;
    private int buttonHeight = 0;

    protected NavigationListener listener = null;

    public XUIImageNavigationBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        int buttonSize = this.context.getResources().getDimensionPixelSize(R.dimen.titlebar_button_size);
        this.buttonWidth = buttonSize;
        this.buttonHeight = buttonSize;

        leftButton = new ImageView(this.context);
        leftButton.setScaleType(ImageView.ScaleType.CENTER);
        leftButton.setOnClickListener(new NavigationBarClickListener(this));
        addView(leftButton);

        rightButton = new ImageView(this.context);
        rightButton.setScaleType(ImageView.ScaleType.CENTER);
        rightButton.setOnClickListener(new NavigationBarSecondClickListener(this));
        addView(rightButton);

        centerIcon = new ImageView(this.context);
        addView(centerIcon);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // The vertical gap around a button is reused as its horizontal inset, so each button sits
        // equally far from its side and from the top. With a height of 48 and a button size of 40,
        // the gap is 4 and the left button spans 4 to 44.
        int lButtonLeft = (getHeight() - buttonHeight) / 2;
        int lButtonTop = (getHeight() - buttonHeight) / 2;
        int lButtonRight = lButtonLeft + leftButton.getMeasuredWidth();
        int lButtobBottom = lButtonTop + leftButton.getMeasuredHeight();
        leftButton.layout(lButtonLeft, lButtonTop, lButtonRight, lButtobBottom);

        // Mirrors the left inset from the right edge. In a bar 360 wide with the same numbers, the
        // right button spans 316 to 356.
        int rButtonLeft = getWidth() - ((getHeight() - buttonHeight) / 2) - buttonWidth;
        int rButtonTop = (getHeight() - buttonHeight) / 2;
        int rButtonRight = rButtonLeft + rightButton.getMeasuredWidth();
        int rButtobBottom = rButtonTop + rightButton.getMeasuredHeight();
        rightButton.layout(rButtonLeft, rButtonTop, rButtonRight, rButtobBottom);

        int icoLeft = (getWidth() - centerIcon.getMeasuredWidth()) / 2;
        int icoTop = (getHeight() - centerIcon.getMeasuredHeight()) / 2;
        int icoRight = icoLeft + centerIcon.getMeasuredWidth();
        int icoBottom = icoTop + centerIcon.getMeasuredHeight();
        centerIcon.layout(icoLeft, icoTop, icoRight, icoBottom);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int parentWidth = MeasureSpec.getSize(widthMeasureSpec);
        int parentHeight = MeasureSpec.getSize(heightMeasureSpec);

        // Buttons are measured at exactly the fixed size, so their measured size matches the
        // buttonWidth and buttonHeight that onLayout uses.
        int wspec = MeasureSpec.makeMeasureSpec(this.buttonWidth, MeasureSpec.EXACTLY);
        int hspec = MeasureSpec.makeMeasureSpec(this.buttonHeight, MeasureSpec.EXACTLY);
        leftButton.measure(wspec, hspec);

        wspec = MeasureSpec.makeMeasureSpec(this.buttonWidth, MeasureSpec.EXACTLY);
        hspec = MeasureSpec.makeMeasureSpec(this.buttonHeight, MeasureSpec.EXACTLY);
        rightButton.measure(wspec, hspec);

        // The centre icon wraps its image, and the bar takes the full size offered by the parent.
        centerIcon.measure(0, 0);

        setMeasuredDimension(parentWidth, parentHeight);
    }

}
