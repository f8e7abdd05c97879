/*
 * Builds a title bar from an inflated layout with left, centre and right areas, and lets callers
 * set text, images, click listeners and visibility on each. init inflates the layout into this
 * view and caches the child views in fields. Every other method works on those cached references,
 * so init must finish before any setter runs; both constructors make sure of this.
 * switchMultipleChoiceMode swaps the right side between a text layout and image controls, and
 * turns off centre clicks while the text layout shows. A separate multiple-choice flag is kept
 * apart from that view state.
 */
package com.qihoo360.filebrowser.netdisk.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class CustomActionBar extends RelativeLayout {

    public static final int TYPE_DEFAULT = 1;
    public static final int TYPE_MULTIPLE_CHOICE = 2;
    public static final int TYPE_SEARCH = 3;

    private Context mContext;
    private RelativeLayout actionbar_center_layout;
    private RelativeLayout actionbar_right_layout;
    private RelativeLayout actionbar_right_imageview_relativelayout;
    private TextView actionbar_center_textview;
    private TextView actionbar_right_textview;
    private TextView actionbar_left_textview;
    private ImageView actionbar_right_textview_top_image;
    private ImageView actionbar_right_second_imageview;
    private ImageView actionbar_left_imageview;
    LayoutInflater mLayoutInflater;

    public CustomActionBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    public CustomActionBar(Context context) {
        this(context, null);
    }

    private void init() {
        // Inflating with this as the root attaches the layout's children directly under this
        // RelativeLayout, which is why the findViewById calls below can reach them.
        LayoutInflater.from(mContext).inflate(R.layout.actionbar_layout, this);
        actionbar_center_layout = (RelativeLayout) findViewById(R.id.actionbar_center_layout);
        actionbar_right_layout = (RelativeLayout) findViewById(R.id.actionbar_right_layout);
        actionbar_right_imageview_relativelayout = (RelativeLayout) findViewById(R.id.actionbar_right_imageview_relativelayout);
        actionbar_center_textview = (TextView) findViewById(R.id.actionbar_center_textview);
        actionbar_right_textview = (TextView) findViewById(R.id.actionbar_right_textview);
        actionbar_left_textview = (TextView) findViewById(R.id.actionbar_left_textview);
        actionbar_right_second_imageview = (ImageView) findViewById(R.id.actionbar_right_second_imageview);
        actionbar_left_imageview = (ImageView) findViewById(R.id.actionbar_left_imageview);
        actionbar_right_textview_top_image = (ImageView) findViewById(R.id.actionbar_right_textview_top_image);
        // Both side labels start out black, overriding whatever colour the layout gives them.
        actionbar_left_textview.setTextColor(Color.BLACK);
        actionbar_right_textview.setTextColor(Color.BLACK);
        defset();
        // Raises this bar above its siblings in the parent's drawing order, so overlapping content
        // does not hide it.
        bringToFront();
    }

    private void defset() {
        // The left image starts out visible.
        setLeftImageVisibility(true);
        setCenterImageVisibility(true);
    }

    /**
     * This and setLeftImageClickListener register on the same left image view, so the listener set
     * last replaces the earlier one.
     */
    public void setLeftLayoutClickListener(View.OnClickListener listener) {
        actionbar_left_imageview.setOnClickListener(listener);
    }

    public void setCenterLayoutClickListener(View.OnClickListener listener) {
        actionbar_center_layout.setOnClickListener(listener);
    }

    public void setLeftImageClickListener(View.OnClickListener listener) {
        actionbar_left_imageview.setOnClickListener(listener);
    }

    public void setCenterImageClickListener(View.OnClickListener listener) {
    }

    public void setRightSecondImageClickListener(View.OnClickListener listener) {
        actionbar_right_second_imageview.setOnClickListener(listener);
    }

    public void setCenterTextViewClickListener(View.OnClickListener listener) {
        actionbar_center_textview.setOnClickListener(listener);
    }

    /**
     * The listener goes on the whole right layout rather than on the label itself, so a tap
     * anywhere in that container fires it.
     */
    public void setRightTextViewClickListener(View.OnClickListener listener) {
        actionbar_right_layout.setOnClickListener(listener);
    }

    public RelativeLayout getRightActionBar() {
        return actionbar_right_layout;
    }

    /**
     * Returns the right-side image container, the same view that setRightImageVisibility and
     * switchMultipleChoiceMode show and hide.
     */
    public RelativeLayout getCenterImageRelativelayout() {
        return actionbar_right_imageview_relativelayout;
    }

    public ImageView getRightTextViewTopImage() {
        return actionbar_right_textview_top_image;
    }

    public void setRightTextViewTopImage(int resources) {
        actionbar_right_textview_top_image.setImageResource(resources);
    }

    /**
     * Only changes whether the view is clickable; a listener attached earlier stays in place.
     */
    public void setLeftLayoutCanClick(boolean enable) {
        actionbar_left_imageview.setClickable(enable);
    }

    public void setCenterLayoutCanClick(boolean enable) {
        actionbar_center_layout.setClickable(enable);
    }

    public void setCenterText(String text) {
        actionbar_center_textview.setText(text);
    }

    public void setLeftText(String title) {
        // Null or empty text hides the label with GONE, which frees its space, and clears any old
        // text. For example, setLeftText("") followed by setLeftText("Back") makes the label
        // appear again.
        if (title != null && !"".equals(title)) {
            actionbar_left_textview.setVisibility(View.VISIBLE);
            actionbar_left_textview.setText(title);
        } else {
            actionbar_left_textview.setVisibility(View.GONE);
            actionbar_left_textview.setText("");
        }
    }

    public void setLeftText(int id) {
        // Unlike the String overload, a resource id always makes the label visible, because this
        // overload has no empty case that hides it.
        actionbar_left_textview.setVisibility(View.VISIBLE);
        actionbar_left_textview.setText(id);
    }

    public void setRightText(String text) {
        // Setting right text forces the label visible and never hides it again; the whole right
        // side is hidden through setRightLayoutVisibility or switchMultipleChoiceMode.
        actionbar_right_textview.setVisibility(View.VISIBLE);
        actionbar_right_textview.setText(text);
    }

    public void setCenterText(int id) {
        actionbar_center_textview.setText(id);
    }

    public void setRightText(int id) {
        actionbar_right_textview.setVisibility(View.VISIBLE);
        actionbar_right_textview.setText(id);
    }

    public String getCenterTextview() {
        return actionbar_center_textview.getText().toString();
    }

    public TextView getCenterTextView() {
        return actionbar_center_textview;
    }

    public TextView getLeftTextView() {
        return actionbar_left_textview;
    }

    public String getRightTextview() {
        return actionbar_right_textview.getText().toString();
    }

    public void setRightLayoutVisibility(boolean visible) {
        // INVISIBLE keeps the right layout's space, so the centre does not shift.
        // switchMultipleChoiceMode uses GONE instead, which collapses that space.
        actionbar_right_layout.setVisibility(visible ? VISIBLE : INVISIBLE);
    }

    public void setLeftImageVisibility(boolean visible) {
        actionbar_left_imageview.setVisibility(visible ? VISIBLE : INVISIBLE);
    }

    public void setCenterImageVisibility(boolean visible) {
    }

    public void setCenterImage(Drawable drawable) {
    }

    public void setLeftImage(Drawable drawable) {
        actionbar_left_imageview.setImageDrawable(drawable);
    }

    public void setRightSecondImage(int id) {
        actionbar_right_second_imageview.setImageResource(id);
    }

    public void setCenterImage(int id) {
    }

    public void setLeftImage(int id) {
        actionbar_left_imageview.setImageResource(id);
    }

    public void setRightSecondImage(Drawable drawable) {
        actionbar_right_second_imageview.setImageDrawable(drawable);
    }

    public ImageView getRightSecondImageView() {
        return actionbar_right_second_imageview;
    }

    public View getNavigationLayout() {
        return actionbar_center_layout;
    }

    public void setType(int type) {
    }

    public void switchMultipleChoiceMode(boolean showRightLayout) {
        // With true, the right text layout shows, while the second image and the image container
        // collapse and centre clicks are disabled. With false, all three are reversed. For
        // example, switchMultipleChoiceMode(true) leaves only the right layout visible on the
        // right side.
        actionbar_right_layout.setVisibility(showRightLayout ? View.VISIBLE : View.GONE);
        actionbar_right_second_imageview.setVisibility(showRightLayout ? View.GONE : View.VISIBLE);
        actionbar_right_imageview_relativelayout.setVisibility(showRightLayout ? View.GONE : View.VISIBLE);
        setCenterLayoutCanClick(!showRightLayout);
    }

    /**
     * Only setMultipleChoiceMode writes this flag, so switching the layouts alone leaves
     * isMultipleChoiceMode unchanged.
     */
    private boolean isMultipleMode = false;

    void setMultipleChoiceMode(boolean b) {
        isMultipleMode = b;
    }

    public boolean isMultipleChoiceMode() {
        return isMultipleMode;
    }

    public void switchMultipleChoiceMode2(boolean showRightLayout) {
        // Passes the argument straight through to switchMultipleChoiceMode.
        switchMultipleChoiceMode(showRightLayout);
    }

    public void setRightImageVisibility(boolean visible) {
        // Hidden here means GONE, so the container's space collapses, unlike the INVISIBLE used by
        // setRightLayoutVisibility.
        if (visible) {
            actionbar_right_imageview_relativelayout.setVisibility(View.VISIBLE);
        } else {
            actionbar_right_imageview_relativelayout.setVisibility(View.GONE);
        }
    }

    public void centerImageRotate(boolean expand) {
        if (expand) {
            // Rotates from 0 to 180 degrees about the view's centre. Pivot type 1 is
            // Animation.RELATIVE_TO_SELF, so 0.5f means half the view's width and height, and the
            // turn lasts 500 ms and plays once.
            RotateAnimation animation = new RotateAnimation(0, 180, 1, 0.5f, 1, 0.5f);
            animation.setRepeatCount(0);
            animation.setDuration(500);
        } else {
            // Mirrors the expand case, turning from 180 back to 0 degrees with the same pivot and
            // timing.
            RotateAnimation animation = new RotateAnimation(180, 0, 1, 0.5f, 1, 0.5f);
            animation.setRepeatCount(0);
            animation.setDuration(500);
        }
    }
}
