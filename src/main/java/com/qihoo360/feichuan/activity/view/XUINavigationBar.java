/*
 * Draws a navigation bar from five children it creates itself: a left image button, a right image
 * button, a right text button, a centred title image and a title text. _init builds and adds them,
 * onMeasure sizes each child and fixes the bar's own height, and onLayout places every child by
 * hand. On KitKat and later the bar grows by 25dp and the content is pushed down by that offset.
 * Clicks on the left button go to the listener's OnBtnLeftClick, while the right image and the
 * right text both go to OnBtnRightClick. The public setters switch which children are visible and
 * change texts, sizes, colours and images.
 */
package com.qihoo360.feichuan.activity.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.qihoo360.feichuan.R;
import com.qihoo360.feichuan.util.Utils;

public class XUINavigationBar extends ViewGroup {

    protected Context context = null;
    protected ImageView btnLeft = null;
    protected ImageView btnRight = null;
    protected TextView tvTitle = null;
    protected TextView tvRightTitle = null;
    protected ImageView titleImg = null;

    /**
     * Size of the left button, set in _init and replaceable through setBtnSize; it is read in
     * onMeasure and onLayout, so a new value applies from the next measure and layout pass.
     */
    protected int nBtnWidth = 0;
    protected int nBtnHeight = 0;

    /**
     * Null until setListener is called; every click handler checks for null, so clicks before then
     * do nothing.
     */
    protected IXUINavigationBarListener iXUINavigationBarListener = null;

    public XUINavigationBar(Context context) {
        super(context);
        this.context = context;
        _init();
    }

    public XUINavigationBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        _init();
    }

    public void setListener(IXUINavigationBarListener iXUINavigationBarListener) {
        this.iXUINavigationBarListener = iXUINavigationBarListener;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    private void _init() {
        // The resource's pixel size goes through Utils.dip2px, and the one result is used for both
        // width and height, so the left button is square.
        int nTemp = context.getResources().getDimensionPixelSize(R.dimen.xuinavigationbar_btn_width);
        nBtnWidth = Utils.dip2px(context, nTemp);
        nBtnHeight = Utils.dip2px(context, nTemp);

        {
            btnLeft = new ImageView(context);
            btnLeft.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            btnLeft.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    if (iXUINavigationBarListener != null) {
                        iXUINavigationBarListener.OnBtnLeftClick();
                    }
                }
            });
            addView(btnLeft);
        }

        {
            tvRightTitle = new TextView(context);
            tvRightTitle.setSingleLine(true);
            tvRightTitle.setEllipsize(TextUtils.TruncateAt.END);
            tvRightTitle.setTextColor(getResources().getColor(R.color.common_color));
            tvRightTitle.setTypeface(Typeface.create("sans-serif-light", Typeface.NORMAL));
            // Must come after tvRightTitle is created, because setRightTitleSize writes to it; the
            // same holds for setTitleSize below.
            setRightTitleSize(18);
            tvRightTitle.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (iXUINavigationBarListener != null) {
                        iXUINavigationBarListener.OnBtnRightClick();
                    }
                }
            });
            addView(tvRightTitle);
        }
        {
            btnRight = new ImageView(context);
            btnRight.setScaleType(ImageView.ScaleType.CENTER);
            btnRight.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (iXUINavigationBarListener != null) {
                        iXUINavigationBarListener.OnBtnRightClick();
                    }
                }
            });
            addView(btnRight);
        }

        {
            titleImg = new ImageView(context);
            titleImg.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            addView(titleImg);
        }

        {
            tvTitle = new TextView(context);
            tvTitle.setSingleLine(true);
            tvTitle.setEllipsize(TextUtils.TruncateAt.END);
            tvTitle.setTextColor(getResources().getColor(R.color.common_color));
            tvTitle.setTypeface(Typeface.create("sans-serif-light", Typeface.NORMAL));
            setTitleSize(20);
            addView(tvTitle);
        }
        // Raises the bar above its siblings in the parent so page content does not draw over it.
        bringToFront();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The width is taken from the spec whatever its mode, while heightMeasureSpec is ignored
        // and the height is fixed below.
        int w = MeasureSpec.getSize(widthMeasureSpec);

        int btnLeftWidth = MeasureSpec.makeMeasureSpec(nBtnWidth, MeasureSpec.EXACTLY);
        int btnLeftHeight = MeasureSpec.makeMeasureSpec(nBtnHeight, MeasureSpec.EXACTLY);
        int btnRightWidth = MeasureSpec.makeMeasureSpec(Utils.dip2px(context, 48), MeasureSpec.EXACTLY);
        int btnRightHeight = MeasureSpec.makeMeasureSpec(Utils.dip2px(context, 48), MeasureSpec.EXACTLY);
        int imgTitleWidth = MeasureSpec.makeMeasureSpec(Utils.dip2px(context, 180), MeasureSpec.EXACTLY);
        int imgTitleHeight = MeasureSpec.makeMeasureSpec(Utils.dip2px(context, 48), MeasureSpec.EXACTLY);

        // A spec of 0 means UNSPECIFIED with size 0, so both text views take their natural
        // single-line size, which onLayout then uses to place them.
        tvRightTitle.measure(0, 0);
        tvTitle.measure(0, 0);
        btnLeft.measure(btnLeftWidth, btnLeftHeight);
        btnRight.measure(btnRightWidth, btnRightHeight);
        titleImg.measure(imgTitleWidth, imgTitleHeight);

        int h = Utils.dip2px(context, 52);
        // taller bar on KitKat and later to cover the translucent status bar
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // 77dp is 52dp plus the 25dp offset that onLayout adds on the same API levels.
            h = Utils.dip2px(context, 77);
        }
        setMeasuredDimension(w, h);
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Extra top space for the status bar; it stays 0 below KitKat, so every position below
        // falls back to centring in the full height.
        int dpTopx_25 = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            dpTopx_25 = Utils.dip2px(context, 25);
        }
        // The left margin equals the top margin, so the button sits as far from the left edge as
        // from the top; with a height of 100px and a 40px button both are 30px.
        int btn1_l = (getHeight() - nBtnHeight) / 2;
        int btn1_t = (getHeight() - nBtnHeight) / 2;
        int btn1_r = btn1_l + btnLeft.getMeasuredWidth();
        int btn1_b = btn1_t + btnLeft.getMeasuredHeight();
        // The right button fills the last 52dp of the width, in a 52dp box centred in the height
        // below the offset: (h - 52dp + offset) / 2.
        int btn2_l = getWidth() - Utils.dip2px(context, 52);
        int btn2_t = (getHeight() - Utils.dip2px(context, 52) + dpTopx_25) / 2;
        int btn2_r = getWidth();
        int btn2_b = btn2_t + Utils.dip2px(context, 52);

        // The right text ends 25dp before the right edge, whatever its measured width.
        int tvRightTitle_l = (getWidth() - tvRightTitle.getMeasuredWidth()) - Utils.dip2px(context, 25);
        int tvRightTitle_t = (getHeight() - tvRightTitle.getMeasuredHeight() + dpTopx_25) / 2;
        int tvRightTitle_r = tvRightTitle_l + tvRightTitle.getMeasuredWidth();
        int tvRightTitle_b = tvRightTitle_t + tvRightTitle.getMeasuredHeight();

        // The title text starts 52dp from the left, past the left button, and is centred
        // vertically below the offset.
        int tvTitle_l = Utils.dip2px(context, 52);
        int tvTitle_t = (getHeight() - tvTitle.getMeasuredHeight() + dpTopx_25) / 2;
        int tvTitle_r = tvTitle_l + tvTitle.getMeasuredWidth();
        int tvTitle_b = tvTitle_t + tvTitle.getMeasuredHeight();

        // Horizontally centred, with its top at the offset and its height fixed at 48dp in
        // onMeasure.
        int imgTitle_l = (getWidth() - titleImg.getMeasuredWidth()) / 2;
        int imgTitle_t = 0 + dpTopx_25;
        int imgTitle_r = (getWidth() - titleImg.getMeasuredWidth()) / 2 + titleImg.getMeasuredWidth();
        int imgTitle_b = imgTitle_t + titleImg.getMeasuredHeight();
        titleImg.layout(imgTitle_l, imgTitle_t, imgTitle_r, imgTitle_b);

        // Only the left button adds half the offset here, because its top was computed without it.
        btnLeft.layout(btn1_l, btn1_t + dpTopx_25 / 2, btn1_r, btn1_b + dpTopx_25 / 2);
        btnRight.layout(btn2_l, btn2_t, btn2_r, btn2_b);
        tvRightTitle.layout(tvRightTitle_l, tvRightTitle_t, tvRightTitle_r, tvRightTitle_b);
        tvTitle.layout(tvTitle_l, tvTitle_t, tvTitle_r, tvTitle_b);
    }

    public void setTitle(String str) {
        tvTitle.setText(str);
    }

    public void setTitleSize(float size) {
        tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size);
    }

    public void setLeftText(String str) {
        // Null and empty strings both clear the title text.
        if (str == null || "".equals(str)) {
            tvTitle.setText("");
        } else {
            tvTitle.setText(str);
        }
    }

    public void setLeftText(int id) {
        tvTitle.setText(id);
    }

    public void setRightTitle(String text) {
        tvRightTitle.setText(text);
    }

    public void setRightTitleVisible(boolean rightTitleVisible) {
        tvRightTitle.setVisibility(rightTitleVisible ? VISIBLE : GONE);
    }

    /**
     * Unlike the String overload, this one also makes the right text visible.
     */
    public void setRightTitle(int text) {
        tvRightTitle.setVisibility(VISIBLE);
        tvRightTitle.setText(text);
    }

    public void setRightTitleSize(float size) {
        tvRightTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size);
    }

    public void setRightTitleColor(int colorId) {
        tvRightTitle.setTextColor(colorId);
    }
    public void setTitleColor(int colorId) {
        tvTitle.setTextColor(colorId);
    }
    public void setbtnRight(int height, int width) {
        btnRight.setMaxHeight(height);
        btnRight.setMaxWidth(width);
    }

    public void setBtnSize(int nWidth, int nHeight) {
        nBtnWidth = nWidth;
        nBtnHeight = nHeight;
    }

    /**
     * btnRight is always hidden here; `right` controls only the text button, and setNeedRightBtn
     * swaps the image in. Either flag being true also hides the title image.
     */
    public void setNeedBtn(boolean left, boolean right) {
        btnLeft.setVisibility(left ? VISIBLE : GONE);
        btnRight.setVisibility(GONE);
        tvRightTitle.setVisibility(right ? VISIBLE : GONE);

        if (left || right) {
            titleImg.setVisibility(GONE);
        }
    }

    /**
     * Hides the text title so the image takes the title's place.
     */
    public void setTitleImg(int resId) {
        tvTitle.setVisibility(GONE);
        titleImg.setImageResource(resId);
        titleImg.setVisibility(VISIBLE);
    }

    public String getRightTextview() {
        return tvRightTitle.getText().toString();
    }

    public void setNeedRightBtn() {
        btnRight.setVisibility(VISIBLE);
        tvRightTitle.setVisibility(GONE);
    }

    public void setLeftBtnBackgroundResource(int resId) {
        btnLeft.setImageResource(resId);
    }

    public void setRightBtnBackgroundResource(int resId) {
        btnRight.setImageResource(resId);
    }

    /**
     * Acts on the right text view and works the same as setRightTitleVisible.
     */
    public void setRightImageVisibility(boolean enable) {
        if (enable) {
            tvRightTitle.setVisibility(View.VISIBLE);
        } else {
            tvRightTitle.setVisibility(View.GONE);
        }
    }

    /**
     * Callback for the bar's buttons; the right image and the right text both call
     * OnBtnRightClick.
     */
    public interface IXUINavigationBarListener {
        public void OnBtnLeftClick();

        public void OnBtnRightClick();
    }
}
