/*
 * A compound button drawn by a SwitchDrawable that toggles on a tap or a horizontal drag. The
 * drawable is installed with its animation off around setButtonDrawable, then turned back on. The
 * setters reach it through mButtonDrawable and install a new SwitchDrawable if another drawable is
 * present. Touch handling keeps the last two X samples of a gesture and decides on release.
 * Changes to enabled, clickable and focusable, and the layout direction, are forwarded to the
 * drawable.
 */
package com.dalrira.android.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.dalrira.android.widget.drawble.SwitchDrawable;

public class QkSwitch extends QkCompoundButton {

    /**
     * Previous X sample; on release, curDx minus this gives the direction of the last move step.
     */
    float lastDx = 0;
    float curDx = 0;
    boolean isMove;

    public QkSwitch(Context context) {
        super(context);
        this.init(context, null, 0, 0);
    }

    public QkSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.init(context, attrs, 0, 0);
    }

    public QkSwitch(Context context, AttributeSet attrs, int defStyle){
        super(context, attrs, defStyle);
        this.init(context, attrs, defStyle, 0);
    }

    public QkSwitch(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr);
        this.init(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Runs after super in every constructor, so setFocusable(true) below already finds the
     * SwitchDrawable to update.
     */
    private void init(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes){
        applyStyle(context, attrs, defStyleAttr, defStyleRes);
        setFocusable(true);
        //disable hardware acceleration for drawable
        setLayerType(LAYER_TYPE_SOFTWARE,null);
    }

    @Override
    public void applyStyle(int styleRes){
        applyStyle(getContext(), null, 0, styleRes);
    }

    /**
     * The attribute and style arguments are not read; each call installs a freshly built
     * SwitchDrawable.
     */
    private void applyStyle(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes){
        SwitchDrawable buttonDrawable = new SwitchDrawable(context, this);
        buttonDrawable.setInEditMode(isInEditMode());
        //setChecked buttonDrawable will not change animation
        buttonDrawable.setAnimEnable(false);
        setButtonDrawable(buttonDrawable);
        buttonDrawable.setAnimEnable(true);
    }

    /**
     * The drawable jumps straight to the new state; with any other drawable this is a plain
     * setChecked.
     */
    public void setCheckedImmediately(boolean checked){
        if (mButtonDrawable instanceof SwitchDrawable){
            SwitchDrawable buttonDrawable= (SwitchDrawable)mButtonDrawable;
            buttonDrawable.setAnimEnable(false);
            setChecked(checked);
            //setChecked buttonDrawable will not change animation
            buttonDrawable.setAnimEnable(true);
        }else{
            setChecked(checked);
        }
    }

    public void setSelectedDrawable(int id) {
        getButtonDrawable_2().setSelectedDrawableBitmap(id);
    }

    public void setSelectedDrawable(Bitmap bitmap) {
        getButtonDrawable_2().setSelectedDrawableBitmap(bitmap);
    }

    public void setUnSelectedDrawable(int id) {
        getButtonDrawable_2().setUnSelectedDrawableBitmap(id);
    }

    public void setUnSelectedDrawable(Bitmap bitmap) {
        getButtonDrawable_2().setUnSelectedDrawableBitmap(bitmap);
    }

    /**
     * The replacement is built from the context alone, and the result is re-read from
     * mButtonDrawable after setButtonDrawable.
     */
    public SwitchDrawable getButtonDrawable_2() {
        SwitchDrawable result;
        if (mButtonDrawable instanceof SwitchDrawable) {
            result = (SwitchDrawable) mButtonDrawable;
        } else {
            SwitchDrawable resultDrawable = new SwitchDrawable(getContext());
            resultDrawable.setInEditMode(isInEditMode());
            // setChecked buttonDrawable will not change animation
            resultDrawable.setAnimEnable(false);
            setButtonDrawable(resultDrawable);
            resultDrawable.setAnimEnable(true);
            result = (SwitchDrawable) mButtonDrawable;
        }
        return result;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean result = false;
        // All three flags must hold for this handling; otherwise the superclass handles the event
        // and its result is returned.
        boolean isEnable = isEnabled() && isClickable() && isFocusable();
        if(isEnable) {
            switch(event.getAction()){
                case MotionEvent.ACTION_DOWN:
                    // Both samples start equal, so a tap with no move leaves dx at 0.
                    lastDx = event.getX();
                    curDx = lastDx;
                    isMove = true;
                    break;
                case MotionEvent.ACTION_UP:
                    // dx spans only the last move step. Zero toggles as a tap; a leftward step
                    // turns a checked switch off and a rightward one turns an unchecked switch on.
                    // E.g. checked, lastDx 52, curDx 40: dx is -12 and it toggles; the same step
                    // when unchecked changes nothing.
                    float dx = curDx - lastDx;
                    if (dx == 0) {
                        toggle();
                    } else if (dx < 0 && isChecked()) {
                        toggle();
                    } else if (dx > 0 && !isChecked()) {
                        toggle();
                    }
                    isMove = false;
                    break;
                case MotionEvent.ACTION_MOVE:
                    lastDx = curDx;
                    curDx = event.getX();
                    isMove = true;
                    break;
            }
        }else{
            result = super.onTouchEvent(event);
        }
        // While enabled, every event is consumed, including actions the switch ignores.
        return isEnable ? true : result;
    }

    /**
     * Keeps whichever flag was set last, not their combination; if the superclass constructor
     * calls these setters, this initializer runs afterwards and resets it to true.
     */
    private boolean isEnble = true;
    @Override
    public void setFocusable(boolean focusable) {
        super.setFocusable(focusable);
        isEnble = focusable;
        updataDrable(isEnble);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        isEnble = enabled;
        updataDrable(isEnble);
    }

    @Override
    public void setClickable(boolean clickable) {
        super.setClickable(clickable);
        isEnble = clickable;
        updataDrable(isEnble);
    }

    public void updataDrable(boolean clickable) {
        if(mButtonDrawable instanceof SwitchDrawable) {
            ((SwitchDrawable)mButtonDrawable).updataDrable(clickable);
        }
    }

    @Override
    protected void onLayout (boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Runs on each layout so a changed layout direction reaches the drawable.
        if(mButtonDrawable != null && mButtonDrawable instanceof SwitchDrawable){
            SwitchDrawable s = (SwitchDrawable)mButtonDrawable;
            s.setDirection(getLayoutDirection());
        }
    }
}
