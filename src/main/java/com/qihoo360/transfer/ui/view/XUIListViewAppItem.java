/*
 * Draws one fixed-height row for an app: a large icon, a title with a subtitle under it, a small
 * arrow after the title, two smaller icons on the far side, and a 1 px divider along the bottom.
 * Callers fill it through the setters and tag it with a key and a list position. Clicks on the
 * menu icon go to a listener object that is given this row. When TransferApplication.rtlLayout is
 * set on API 17 or later, onLayout mirrors the whole row, while the title and subtitle keep
 * left-to-right text.
 */
package com.qihoo360.transfer.ui.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.qihoo360.mobilesafe.businesscard.util.DeviceCheck;
import com.qihoo360.transfer.R;
import com.qihoo360.transfer.TransferApplication;
import com.qihoo360.transfer.ui.activity.fragment.AppFragment;
import com.qihoo360.transfer.util.Utils;

public class XUIListViewAppItem extends ViewGroup {

    private Context context = null;

    private ImageView icon = null;

    private TextView titleText = null;

    private TextView subtitleText = null;

    private ImageView arrowIcon = null;

    private ImageView rightIcon = null;

    private ImageView menuIcon = null;

    private FrameLayout divider = null;

    /**
     * Key set through setPackageName and returned by getItemKey. It is null until set.
     */
    private String tag = null;

    /**
     * Row index from setPosition. It stays -1 until a caller sets it.
     */
    int position = -1;

    /**
     * These pixel sizes are worked out once from dp in initViews: 64 dp row height, 44 dp main
     * icon, and 36 dp for both the right icon and the menu icon.
     */
    private int itemHeight = 0;

    private int iconSize = 0;

    private int rowIconSize = 0;

    protected OnItemActionListener listener = null;

    public XUIListViewAppItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        initViews();
    }

    public XUIListViewAppItem(Context context) {
        super(context);
        this.context = context;

        initViews();
    }

    private void initViews() {
        // Both conditions are needed because setLayoutDirection and setTextDirection are only
        // available from API 17.
        if (TransferApplication.rtlLayout && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            this.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        }

        this.itemHeight = Utils.dip2px(this.context, 64);
        this.iconSize = Utils.dip2px(this.context, 44);
        this.rowIconSize = Utils.dip2px(this.context, 36);

        icon = new ImageView(this.context);
        addView(icon);

        titleText = new TextView(this.context);
        titleText.setSingleLine(true);
        titleText.setTextColor(getResources().getColor(R.color.listview_app_item_title_color));
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        titleText.setEllipsize(TextUtils.TruncateAt.END);
        if (TransferApplication.rtlLayout && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // Keeps the title's text reading left to right even when the row itself is mirrored.
            titleText.setTextDirection(View.TEXT_DIRECTION_LTR);
        }
        addView(titleText);

        subtitleText = new TextView(this.context);
        subtitleText.setSingleLine(true);
        subtitleText.setEllipsize(TextUtils.TruncateAt.END);
        subtitleText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        subtitleText.setTextColor(getResources().getColor(R.color.mob_layout_text_color2));
        if (TransferApplication.rtlLayout && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            subtitleText.setTextDirection(View.TEXT_DIRECTION_LTR);
        }
        addView(subtitleText);

        arrowIcon = new ImageView(this.context);
        arrowIcon.setBackgroundResource(R.drawable.list_item_arrow);
        arrowIcon.setScaleType(ImageView.ScaleType.CENTER);
        addView(arrowIcon);

        rightIcon = new ImageView(this.context);
        addView(rightIcon);

        menuIcon = new ImageView(this.context);
        addView(menuIcon);

        // The menu icon shows only when AppFragment.showBusinessCard is true and
        // DeviceCheck.isSupported() returns true. It is still measured at 36 dp, so the title
        // keeps room for it even when it is hidden.
        if (!AppFragment.showBusinessCard || !DeviceCheck.isSupported()) {
            menuIcon.setVisibility(View.GONE);
        }
        menuIcon.setOnClickListener(new AppItemClickListener(this));

        divider = new FrameLayout(this.context);
        divider.setBackgroundColor(getResources().getColor(R.color.main_divider_line));
        addView(divider);

        // API 21 and up get list_item_bg_5; older versions get list_item_bg.
        if (Build.VERSION.SDK_INT > 20) {
            setBackgroundResource(R.drawable.list_item_bg_5);
        } else {
            setBackgroundResource(R.drawable.list_item_bg);
        }
    }

    public final void hideArrow() {
        arrowIcon.setVisibility(View.GONE);
    }

    /**
     * 设置图标
     */
    public final void setIconBackgroundResource(int resid) {
        icon.setBackgroundResource(resid);
    }

    public final void setIconDrawable(Drawable d) {
        icon.setBackgroundDrawable(d);
    }

    /**
     * 设置事件监听
     */
    public final void setListener(OnItemActionListener listener) {
        this.listener = listener;
    }

    public final void setTitle(String title) {
        titleText.setText(title);
    }

    public final String getItemKey() {
        return tag;
    }

    public final void setRightIconResource(int resid) {
        rightIcon.setBackgroundResource(resid);
    }

    public final void setSubtitle(String subtitle) {
        subtitleText.setText(subtitle);
    }

    public final void setMenuIconResource(int resid) {
        menuIcon.setBackgroundResource(resid);
    }

    public final void setPackageName(String tag) {
        this.tag = tag;
    }

    public final void setPosition(int position) {
        this.position = position;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {

        int iconLeft = Utils.dip2px(context, 24);
        int iconTop = (getHeight() - icon.getMeasuredHeight()) / 2;
        int iconRight = iconLeft + icon.getMeasuredWidth();
        int iconBottom = iconTop + icon.getMeasuredHeight();

        int rightIconLeft = getWidth() - Utils.dip2px(context, 24) - rightIcon.getMeasuredWidth();
        int rightIconTop = (getHeight() - rightIcon.getMeasuredHeight()) / 2;
        int rightIconRight = rightIconLeft + rightIcon.getMeasuredWidth();
        int rightIconBottom = rightIconTop + rightIcon.getMeasuredHeight();

        // Places the menu one slot left of the right icon. At density 1 in a row 360 wide with 36
        // px icons, the menu spans 240 to 276 and the right icon 300 to 336, leaving a 24 px gap.
        int menuIconLeft = getWidth() - (Utils.dip2px(context, 24) + menuIcon.getMeasuredWidth()) * 2;
        int menuIconTop = (getHeight() - menuIcon.getMeasuredHeight()) / 2;
        int menuIconRight = menuIconLeft + menuIcon.getMeasuredWidth();
        int menuIconBottom = menuIconTop + menuIcon.getMeasuredHeight();

        int titleLeft = iconRight + Utils.dip2px(context, 16);
        // Centres the title and subtitle as one block. The block height is the two text heights
        // plus 6dp.
        int titleTop = (getHeight() - titleText.getMeasuredHeight() - subtitleText.getMeasuredHeight() - Utils
                .dip2px(context, 6)) / 2;
        int titleRight = titleLeft + titleText.getMeasuredWidth();
        int titleBottom = titleTop + titleText.getMeasuredHeight();

        int subtitleLeft = iconRight + Utils.dip2px(context, 16);
        // With a 64 px row, a 22 px title, a 16 px subtitle and density 1, the title runs from 10
        // to 32 and the subtitle from 38 to 54.
        int subtitleTop = titleBottom + Utils.dip2px(context, 6);
        int subtitleRight = subtitleLeft + subtitleText.getMeasuredWidth();
        int subtitleBottom = subtitleTop + subtitleText.getMeasuredHeight();

        // The arrow starts 10 dp after the title's right edge and is centred on the title line, so
        // a shorter title pulls the arrow left.
        int arrowLeft = titleRight + Utils.dip2px(context, 10);
        int arrowTop = titleTop + titleText.getMeasuredHeight() / 2 - arrowIcon.getMeasuredHeight() / 2;
        int arrowRight = arrowLeft + arrowIcon.getMeasuredWidth();
        int arrowBottom = arrowTop + arrowIcon.getMeasuredHeight();
        if (TransferApplication.rtlLayout && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // 从右到左布局：图标居右，右侧图标移到左边
            int rtlIconLeft = getWidth() - icon.getMeasuredWidth() - Utils.dip2px(context, 24);
            int rtlIconRight = rtlIconLeft + icon.getMeasuredWidth();
            int rtlRightIconLeft = Utils.dip2px(context, 24);
            // rowIconSize equals the measured width of these icons, because onMeasure sets them to
            // exactly that size.
            int rtlRightIconRight = rtlRightIconLeft + rowIconSize;
            int rtlMenuIconLeft = rtlRightIconRight + Utils.dip2px(context, 24);
            int rtlMenuIconRight = rtlMenuIconLeft + rowIconSize;
            int rtlTitleLeft = rtlIconLeft - Utils.dip2px(context, 16) - titleText.getMeasuredWidth();
            int rtlTitleRight = rtlTitleLeft + titleText.getMeasuredWidth();
            int rtlSubtitleLeft = rtlIconLeft - Utils.dip2px(context, 16) - subtitleText.getMeasuredWidth();
            int rtlSubtitleRight = rtlSubtitleLeft + subtitleText.getMeasuredWidth();
            titleText.setTextDirection(View.TEXT_DIRECTION_LTR);
            subtitleText.setTextDirection(View.TEXT_DIRECTION_LTR);
            rightIcon.layout(rtlRightIconLeft, rightIconTop, rtlRightIconRight, rightIconBottom);
            menuIcon.layout(rtlMenuIconLeft, menuIconTop, rtlMenuIconRight, menuIconBottom);
            titleText.layout(rtlTitleLeft, titleTop, rtlTitleRight, titleBottom);
            subtitleText.layout(rtlSubtitleLeft, subtitleTop, rtlSubtitleRight, subtitleBottom);
            icon.layout(rtlIconLeft, iconTop, rtlIconRight, iconBottom);
            arrowIcon.layout(arrowLeft, arrowTop, arrowRight, arrowBottom);
            // Mirrors the LTR divider. LTR runs from the text start to 16 dp short of the right
            // edge; RTL runs from 16 dp to the same distance short of the right edge.
            divider.layout(Utils.dip2px(context, 16), getHeight() - 1, getWidth() - subtitleLeft, getHeight());
        } else {
            icon.layout(iconLeft, iconTop, iconRight, iconBottom);
            rightIcon.layout(rightIconLeft, rightIconTop, rightIconRight, rightIconBottom);
            menuIcon.layout(menuIconLeft, menuIconTop, menuIconRight, menuIconBottom);
            titleText.layout(titleLeft, titleTop, titleRight, titleBottom);
            subtitleText.layout(subtitleLeft, subtitleTop, subtitleRight, subtitleBottom);
            arrowIcon.layout(arrowLeft, arrowTop, arrowRight, arrowBottom);
            divider.layout(subtitleLeft, getHeight() - 1, getWidth() - Utils.dip2px(context, 16), getHeight());
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int parentWidth = MeasureSpec.getSize(widthMeasureSpec);
        int parentHeight = MeasureSpec.getSize(heightMeasureSpec);

        // The main icon, right icon and menu icon are forced to their fixed sizes. The arrow and
        // both texts measure to their natural size with an UNSPECIFIED spec of 0.
        widthMeasureSpec = MeasureSpec.makeMeasureSpec(iconSize, MeasureSpec.EXACTLY);
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(iconSize, MeasureSpec.EXACTLY);
        icon.measure(widthMeasureSpec, heightMeasureSpec);

        widthMeasureSpec = MeasureSpec.makeMeasureSpec(rowIconSize, MeasureSpec.EXACTLY);
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(rowIconSize, MeasureSpec.EXACTLY);
        rightIcon.measure(widthMeasureSpec, heightMeasureSpec);
        menuIcon.measure(widthMeasureSpec, heightMeasureSpec);

        arrowIcon.measure(0, 0);

        subtitleText.measure(0, 0);

        titleText.measure(0, 0);
        // Room left for the title after 50 dp and the four icon widths. At density 1 in a 360 px
        // row with an 8 px arrow, 360 - 50 - 44 - 36 - 8 - 36 gives 186.
        int titleWidth = parentWidth - Utils.dip2px(context, 50) - icon.getMeasuredWidth() - rightIcon.getMeasuredWidth()
                - arrowIcon.getMeasuredWidth() - menuIcon.getMeasuredWidth();
        // A title at least that wide is measured again at exactly that width, so its single line
        // ends in the ellipsis set in initViews. A shorter title keeps its natural width.
        if (titleText.getMeasuredWidth() >= titleWidth) {
            titleText.setText(titleText.getText());
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(titleWidth, MeasureSpec.EXACTLY);
            titleText.measure(widthMeasureSpec, 0);
        }

        // The row height is always itemHeight, whatever height the parent offers.
        setMeasuredDimension(parentWidth, itemHeight);
    }

}
