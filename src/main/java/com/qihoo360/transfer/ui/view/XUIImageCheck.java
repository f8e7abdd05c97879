/*
 * Shows a square tile that swaps between an unchecked look, with a total count near the bottom,
 * and a checked look, with a check image and a subtotal in the same spot. initViews builds the six
 * child views once and sets both counts to 0, unchecked. After that, setChecked toggles visibility
 * and stacking order, while setTotalCount and setCount only change the text. A click may show a
 * toast about skipped audio or video items and then hands the tile to the listener, which decides
 * whether to call setChecked. Layout fills the tile with the image layers and pins a small flag in
 * the top-right corner.
 */
package com.qihoo360.transfer.ui.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.qihoo360.mobilesafe.businesscard.contact.AudioAccessor;
import com.qihoo360.mobilesafe.businesscard.contact.VideoAccessor;
import com.qihoo360.transfer.R;
import com.qihoo360.transfer.util.Utils;
import com.qihoo360.transfer.util.FileCategory;

/**
 * 带勾选框控件
 */
public class XUIImageCheck extends ViewGroup implements View.OnClickListener {

    private Context context = null;

    /**
     * Only setChecked writes this. onClick does not flip it, so the listener has to call
     * setChecked for a click to change the look.
     */
    private boolean checked = false;

    /**
     * 覆盖层
     */
    private ImageView overlayImage = null;

    /**
     * 勾选图标
     */
    private ImageView checkedIcon = null;

    /**
     * 小计背景
     */
    private ImageView badgeIcon = null;

    /**
     * 小计文字
     */
    private TextView checkedCountText = null;

    /**
     * 总数
     */
    private TextView countText = null;

    /**
     * 旗帜图标
     */
    private ImageView flagIcon = null;

    public boolean pressed = false;

    /**
     * Subtotal stored by setCount, already clamped to 0 or more. The total count is not stored
     * here; it lives only in countText's text.
     */
    int count = 0;

    /**
     * Read by onLayout. While false, the three count views are skipped during layout and keep
     * whatever bounds they last had, which is zero size if they were never laid out.
     */
    private boolean enabled = true;

    /**
     * Chooses which skipped-item toast onClick may show. Only AUDIO and VIDEO have one, so the
     * default CONTACT shows none.
     */
    private FileCategory mode = FileCategory.CONTACT;

    protected OnImageCheckedListener listener = null;

    public XUIImageCheck(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        initViews();
    }

    public XUIImageCheck(Context context) {
        super(context);
        this.context = context;

        initViews();
    }

    private void initViews() {
        // Children are added bottom to top in drawing order. setChecked later moves the check
        // image, the subtotal and the flag to the end, so they draw over the icon layer and the
        // total.
        checkedIcon = new ImageView(this.context);
        checkedIcon.setImageResource(R.drawable.ui_view_image_checked);
        addView(checkedIcon);

        overlayImage = new ImageView(this.context);
        addView(overlayImage);

        // 总数
        countText = new TextView(this.context);
        countText.setSingleLine(true);
        countText.setEllipsize(TextUtils.TruncateAt.END);
        countText.setTextColor(context.getResources().getColor(R.color.color_ffffff));
        context.getResources().getDisplayMetrics();
        countText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        addView(countText);

        badgeIcon = new ImageView(this.context);
        badgeIcon.setImageResource(R.drawable.ui_view_image_badge);
        addView(badgeIcon);

        // 小计
        checkedCountText = new TextView(this.context);
        checkedCountText.setSingleLine(true);
        checkedCountText.setGravity(Gravity.CENTER);
        checkedCountText.setEllipsize(TextUtils.TruncateAt.END);
        checkedCountText.setTextColor(context.getResources().getColor(R.color.color_7cc838));
        context.getResources().getDisplayMetrics();
        checkedCountText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        addView(checkedCountText);

        flagIcon = new ImageView(this.context);
        flagIcon.setImageResource(R.drawable.ui_view_image_flag);
        addView(flagIcon);
        // The flag starts hidden, and only setHintEnabled shows it.
        flagIcon.setVisibility(View.GONE);

        // Both texts must hold "0" before setChecked runs. This way the first frame shows a
        // number, and getTotalCount parses 0 instead of falling back.
        setTotalCount(0);
        setCount(0);

        // The whole tile is the click target. The child views set no listeners of their own.
        setOnClickListener(this);
        setChecked(false);
    }

    /**
     * Reads the number back from the displayed total text. If the text does not parse, it returns
     * 0. setTotalCount clamps negatives, so values set through it come back as 0 or more.
     */
    public final int getTotalCount() {
        int result = 0;

        if (countText != null) {
            try {
                result = Integer.parseInt(countText.getText().toString());
            } catch (NumberFormatException e) {

            }
        }

        return result;
    }

    /**
     * 设置图标
     */
    public final void setIcon(int resid) {
        overlayImage.setBackgroundResource(resid);
    }

    /**
     * 设置事件监听
     */
    public final void setOnImageCheckedListener(OnImageCheckedListener listener) {
        this.listener = listener;
    }

    public final void setCategory(FileCategory mode) {
        this.mode = mode;
    }

    /**
     * 设置选中状态
     */
    public final void setChecked(boolean checked) {
        this.checked = checked;

        // bringToFront reorders the children, so each call leaves the check image, subtotal and
        // flag on top in that order, with the flag topmost.
        checkedIcon.setVisibility((checked ? View.VISIBLE : View.GONE));
        checkedIcon.bringToFront();

        countText.setVisibility(checked ? View.GONE : View.VISIBLE);

        // The badge is hidden in both states, so it never shows after any setChecked call.
        badgeIcon.setVisibility(View.GONE);

        checkedCountText.setVisibility((checked ? View.VISIBLE : View.GONE));
        checkedCountText.bringToFront();

        flagIcon.bringToFront();
    }

    /**
     * @return 当前数量
     */
    public final int getCount() {
        return count;
    }

    /**
     * 设置未选中时显示的数量
     */
    public final void setTotalCount(int count) {
        if (count < 0) {
            count = 0;
        }

        countText.setText(String.valueOf(count));
    }

    /**
     * 设置是否显示旗帜
     */
    public final void setHintEnabled(boolean b) {
        flagIcon.setVisibility(b ? View.VISIBLE : View.GONE);
    }

    /**
     * Stores the clamped value that getCount returns and shows it in the subtotal text seen when
     * checked.
     */
    public final void setCount(int count) {
        if (count < 0) {
            count = 0;
        }
        this.count = count;

        checkedCountText.setText(String.valueOf(count));
    }

    /**
     * 设置是否可点
     */
    public final void setCheckEnabled(boolean enable) {
        super.setEnabled(enable);

        enabled = enable;
    }

    /**
     * 返回当前选中状态
     */
    public final boolean isChecked() {
        return checked;
    }

    @Override
    public void onClick(View v) {
        // The accessor's static skippedCount decides the toast. For example, AUDIO with a count of
        // 3 shows the audio message formatted with 3, while a count of 0 shows nothing and goes
        // straight to the listener.
        if (mode == FileCategory.AUDIO) {
            if (AudioAccessor.skippedCount > 0) {
                String toastText = context.getString(R.string.join_toast_contains_miss_audio,
                        AudioAccessor.skippedCount);
                Toast.makeText(context, toastText, Toast.LENGTH_LONG).show();
            }
        } else if (mode == FileCategory.VIDEO) {
            if (VideoAccessor.skippedCount > 0) {
                String toastText = context.getString(R.string.join_toast_contains_miss_video,
                        VideoAccessor.skippedCount);
                Toast.makeText(context, toastText, Toast.LENGTH_LONG).show();
            }
        }

        // The toast is shown before the listener runs. With no listener set, a click only ever
        // shows the toast.
        if (listener != null) {
            listener.onImageChecked(this);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Both image layers take the overlay's measured size, which onMeasure sets to the whole
        // tile.
        int itemWidth = overlayImage.getMeasuredWidth() + 0;
        int itemHeight = overlayImage.getMeasuredHeight() + 0;

        checkedIcon.layout(0, 0, itemWidth, itemHeight);

        overlayImage.layout(0, 0, itemWidth, itemHeight);

        // The total is centred across the width with its bottom at seven eighths of the height. In
        // a 160 by 160 tile with a text 20 wide and 32 tall, this gives left 70, right 90, top
        // 108, bottom 140.
        int countLeft = (getWidth() - countText.getMeasuredWidth()) / 2;
        int countTop = ((getHeight() * 7 / 8) - countText.getMeasuredHeight());
        int countRight = countLeft + countText.getMeasuredWidth();
        int countBottom = (getHeight() * 7 / 8);

        if (enabled) {
            countText.layout(countLeft, countTop, countRight, countBottom);

            badgeIcon.layout(0, 0, itemWidth, itemHeight);
            // The subtotal reuses the total's box, which is sized from countText, and its centre
            // gravity places its own text inside that box. A wider subtotal is cut with an
            // ellipsis.
            checkedCountText.layout(countLeft, countTop, countRight, countBottom);
        }

        // The flag is pinned to the top-right corner as a 28 by 20 dp box, whatever size its image
        // measured to.
        flagIcon.layout(itemWidth - Utils.dip2px(context, 28), 0, itemWidth, 0 + Utils.dip2px(context, 20));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int parentWidth = MeasureSpec.getSize(widthMeasureSpec);
        int parentHeight = MeasureSpec.getSize(heightMeasureSpec);

        // The image layers and the badge are forced to exactly the size offered by the parent,
        // whatever the spec mode, and the tile reports that same size.
        widthMeasureSpec = MeasureSpec.makeMeasureSpec(parentWidth, MeasureSpec.EXACTLY);
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(parentHeight, MeasureSpec.EXACTLY);
        checkedIcon.measure(widthMeasureSpec, heightMeasureSpec);
        overlayImage.measure(widthMeasureSpec, heightMeasureSpec);

        // A spec of 0 is UNSPECIFIED, so each text and the flag measure to their natural content
        // size.
        countText.measure(0, 0);

        badgeIcon.measure(widthMeasureSpec, heightMeasureSpec);

        flagIcon.measure(0, 0);

        checkedCountText.measure(0, 0);

        setMeasuredDimension(parentWidth, parentHeight);
    }
}
