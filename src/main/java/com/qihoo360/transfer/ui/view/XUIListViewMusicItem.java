/*
 * Draws a fixed-height list row with a single-line title at the left, a square icon at the right
 * and a 1 px divider along the bottom. Callers set only the title text and the icon's background.
 * onMeasure fixes the icon at 36 dp and the row at 54 dp, and narrows a long title so it ends in
 * an ellipsis.
 */
package com.qihoo360.transfer.ui.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.qihoo360.transfer.R;
import com.qihoo360.transfer.util.Utils;

/**
 * 列表项控件
 */
public class XUIListViewMusicItem extends ViewGroup {

    private Context context = null;

    private TextView titleText = null;

    private ImageView icon = null;

    private FrameLayout divider = null;

    private int itemHeight = 0;

    private int iconSize = 0;

    public XUIListViewMusicItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        initViews();
    }

    public XUIListViewMusicItem(Context context) {
        super(context);
        this.context = context;

        initViews();
    }

    private void initViews() {
        // Pixel sizes are computed once from dp: 54 dp row height and 36 dp icon.
        this.itemHeight = Utils.dip2px(this.context, 54);
        this.iconSize = Utils.dip2px(this.context, 36);

        titleText = new TextView(this.context);
        titleText.setSingleLine(true);
        titleText.setEllipsize(TextUtils.TruncateAt.END);
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        addView(titleText);

        icon = new ImageView(this.context);
        addView(icon);

        divider = new FrameLayout(this.context);
        divider.setBackgroundColor(getResources().getColor(R.color.main_divider_line));
        addView(divider);

        setBackgroundResource(R.drawable.list_item_bg);
    }

    /**
     * 设置图标
     */
    public final void setIconBackgroundResource(int resid) {
        icon.setBackgroundResource(resid);
    }

    public final void setTitle(String title) {
        titleText.setText(title);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // The icon sits 24 dp in from the right edge and is centred vertically.
        int iconLeft = getWidth() - Utils.dip2px(this.context, 24) - icon.getMeasuredWidth();
        int iconTop = (getHeight() - icon.getMeasuredHeight()) / 2;
        int iconRight = iconLeft + icon.getMeasuredWidth();
        int iconBottom = iconTop + icon.getMeasuredHeight();
        icon.layout(iconLeft, iconTop, iconRight, iconBottom);

        int titleLeft = Utils.dip2px(this.context, 24);
        // The title starts 24 dp from the left edge and is centred vertically on its own height.
        int titleTop = (getHeight() - titleText.getMeasuredHeight()) / 2;
        int titleRight = titleLeft + titleText.getMeasuredWidth();
        int titleBottom = titleTop + titleText.getMeasuredHeight();
        titleText.layout(titleLeft, titleTop, titleRight, titleBottom);

        // The divider is 1 px tall on the bottom edge and runs from 24 dp on the left to 16 dp
        // short of the right.
        divider.layout(Utils.dip2px(this.context, 24), getHeight() - 1, getWidth() - Utils.dip2px(this.context, 16),
                getHeight());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int parentWidth = MeasureSpec.getSize(widthMeasureSpec);
        int parentHeight = MeasureSpec.getSize(heightMeasureSpec);

        widthMeasureSpec = MeasureSpec.makeMeasureSpec(iconSize, MeasureSpec.EXACTLY);
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(iconSize, MeasureSpec.EXACTLY);
        icon.measure(widthMeasureSpec, heightMeasureSpec);

        titleText.measure(0, 0);
        // The title gets the row width less 100 dp. At density 1 in a 360 px row that is 260, so
        // the title ends at 284, which is 16 px before the icon at 300.
        int titleWidth = parentWidth - Utils.dip2px(context, 100);
        // A title at least that wide is measured again at exactly that width, so the single line
        // ends with an ellipsis. A shorter title keeps its natural width.
        if (titleText.getMeasuredWidth() >= titleWidth) {
            titleText.setText(titleText.getText());
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(titleWidth, MeasureSpec.EXACTLY);
            titleText.measure(widthMeasureSpec, 0);
        }

        // The row height is always itemHeight, whatever height the parent offers.
        setMeasuredDimension(parentWidth, itemHeight);
    }

}
