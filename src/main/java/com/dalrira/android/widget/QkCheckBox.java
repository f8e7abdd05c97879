/*
 * A check box built on QkCompoundButton whose button is a CheckBoxDrawable, installed at
 * construction and reinstalled on demand if another drawable has replaced it. A gravity listener
 * places the drawable inside the view, using the view's own gravity and layout direction. The type
 * and colour setters all go through getButtonDrawable_2, so they act on the current
 * CheckBoxDrawable. The drawable's animation is switched off around setButtonDrawable, and around
 * setChecked when a change should show at once, then switched back on.
 */
package com.dalrira.android.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;

import com.dalrira.android.widget.drawble.CheckBoxDrawable;

public class QkCheckBox extends QkCompoundButton
{
    public static final int NORMAL_TYPE = 0;
    public static final int GRAY_TYPE = 1;

    public QkCheckBox(Context context)
    {
        super(context);
        init(context, null, 0, 0);
    }

    public QkCheckBox(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init(context, attrs, 0, 0);
    }

    public QkCheckBox(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr, 0);
    }

    public QkCheckBox(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes)
    {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr, defStyleRes);
    }

    private void init(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes)
    {
        // Every constructor ends here; the attribute and style arguments are passed along but are
        // not read by applyStyle.
        applyStyle(context, attrs, defStyleAttr, defStyleRes);
    }

    private void applyStyle(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        CheckBoxDrawable buttonDrawable = new CheckBoxDrawable(context);
        buttonDrawable.setInEditMode(isInEditMode());
        // Animation is off only while setButtonDrawable runs. The drawable is attached without
        // animation and left enabled for later changes.
        buttonDrawable.setAnimEnable(false);
        setButtonDrawable(buttonDrawable);
        buttonDrawable.setAnimEnable(true);
        buttonDrawable.setGravityListener(new CheckBoxDrawable.GravityListener() {
            @Override
            public void calculateGravity(Drawable drawable, RectF bounds, RectF outBounds) {
                // If any argument is null, the method returns without touching outBounds.
                if(null == drawable||null==outBounds||null==bounds) {
                    return;
                }
                int vgrav = getGravity() & Gravity.VERTICAL_GRAVITY_MASK;
                int hgrav = getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK;
                int verticalOffset = 0, horizontalOffset = 0;
                int dh = drawable.getIntrinsicHeight();
                int dw = drawable.getIntrinsicWidth();
                // TOP and any unlisted vertical value give 0, and BOTTOM puts the drawable against
                // the bottom edge. CENTER_VERTICAL halves the spare space: a 48 px view with a 24
                // px drawable gives 12, using integer division.
                switch (vgrav) {
                    default:
                    case Gravity.TOP:
                        break;

                    case Gravity.BOTTOM:
                        verticalOffset = getHeight() - dh;
                        break;

                    case Gravity.CENTER_VERTICAL:
                        verticalOffset = (getHeight() - dh) / 2;
                        break;
                }
                // LEFT and RIGHT swap under RTL. LEFT gives 0 in LTR but the right edge in RTL,
                // RIGHT does the reverse, and any other horizontal value keeps 0.
                switch (hgrav) {
                    case Gravity.LEFT:
                        if(getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
                            horizontalOffset = getWidth() - dw;
                        }
                        break;

                    case Gravity.RIGHT:
                        if(getLayoutDirection() != View.LAYOUT_DIRECTION_RTL) {
                            horizontalOffset = getWidth() - dw;
                        }
                        break;

                    case Gravity.CENTER_HORIZONTAL:
                        horizontalOffset = (getWidth() - dw) / 2;
                        break;
                }
                // offsetTo moves outBounds so its top-left corner is the bounds' top-left plus the
                // offsets; its width and height do not change.
                outBounds.offsetTo(horizontalOffset+bounds.left, verticalOffset+bounds.top);
            }
        });
    }

    /**
     * Changes the checked state with the drawable's animation off, so the new state shows at once.
     * With any other drawable, it is a plain setChecked.
     */
    public void setCheckedImmediately(boolean checked)
    {
        if(mButtonDrawable instanceof CheckBoxDrawable) {
            CheckBoxDrawable buttonDrawable = (CheckBoxDrawable) mButtonDrawable;
            buttonDrawable.setAnimEnable(false);
            setChecked(checked);
            buttonDrawable.setAnimEnable(true);
        } else {
            setChecked(checked);
        }
    }

    public void setType(int type) {
        CheckBoxDrawable buttonDrawable = getButtonDrawable_2();
        buttonDrawable.setType(type);
    }

    public void setCheckColor(int color) {
        CheckBoxDrawable buttonDrawable = getButtonDrawable_2();
        buttonDrawable.checkColor(color);
    }
    public void setUnCheckColor(int color) {
        CheckBoxDrawable buttonDrawable = getButtonDrawable_2();
        buttonDrawable.unCheckColor(color);
    }

    public void setStrokeColor(int color) {
        CheckBoxDrawable buttonDrawable = getButtonDrawable_2();
        buttonDrawable.strokeColor(color);
    }

    public void setStrokeColor(ColorStateList color) {
        CheckBoxDrawable buttonDrawable = getButtonDrawable_2();
        buttonDrawable.strokeColor(color);
    }

    /**
     * Returns the current CheckBoxDrawable. If mButtonDrawable holds some other kind, it installs
     * a new one the same way applyStyle does and returns whatever setButtonDrawable stored.
     */
    public CheckBoxDrawable getButtonDrawable_2() {
        CheckBoxDrawable buttonDrawable;
        if (mButtonDrawable instanceof CheckBoxDrawable) {
            buttonDrawable = (CheckBoxDrawable) mButtonDrawable;
        } else {
            buttonDrawable = new CheckBoxDrawable(getContext());
            buttonDrawable.setInEditMode(isInEditMode());
            buttonDrawable.setAnimEnable(false);
            setButtonDrawable(buttonDrawable);
            buttonDrawable.setAnimEnable(true);
            buttonDrawable = (CheckBoxDrawable) mButtonDrawable;
        }
        return buttonDrawable;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }
}
