/*
 * A CompoundButton base that routes click listeners and touch events through a
 * ButtonClickDelegate. It keeps its own references to the button drawable and the checked-change
 * listener, and pads the left edge itself before API 17. setChecked from code does not notify the
 * listener, while toggle, which a click triggers, does.
 */
package com.garronia.animator.widget.button.util;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.CompoundButton;

/**
 * Compound button whose click listeners are routed through a ButtonClickDelegate.
 */
public class CompoundButtonJDF extends CompoundButton {
  protected OnCheckedChangeListener onCheckedChangeListener;
  protected Drawable buttonDrawable;

  private ButtonClickDelegate helper;

  public CompoundButtonJDF(Context context) {
    super(context);
    init(context, null, 0, 0);
  }

  public CompoundButtonJDF(Context context, AttributeSet attrs) {
    super(context, attrs);
    init(context, attrs, 0, 0);
  }

  public CompoundButtonJDF(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    init(context, attrs, defStyleAttr, 0);
  }

  public CompoundButtonJDF(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
    super(context, attrs, defStyleAttr);
    init(context, attrs, defStyleAttr, defStyleRes);
  }

  private void init(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
    // Before API 17, when no padding attribute is given, left padding starts at 0.
    // getCompoundPaddingLeft then adds the drawable width so text clears the button.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
      final int[] attrValue = new int[] { android.R.attr.padding, android.R.attr.paddingLeft };
      TypedArray a = context.obtainStyledAttributes(attrs, attrValue, defStyleAttr, defStyleRes);

      // no padding given in the attributes: start with a left padding of 0
      boolean hasPadding = a.hasValue(0) || a.hasValue(1);

      if (!hasPadding) {
        setPadding(0, getPaddingTop(), getPaddingRight(), getPaddingBottom());
      }

      a.recycle();
    }

    setClickable(true);
    // Keeps a delegate that an earlier setOnClickListener call may already have created.
    if (helper == null) {
      helper = new ButtonClickDelegate();
    }
    helper.setTargetView(this);
  }

  @Override
  public int getCompoundPaddingLeft() {
    int padding = super.getCompoundPaddingLeft();
    // For example, padding 0 with a 32 px drawable gives 32.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1 && null != buttonDrawable) {
      padding += buttonDrawable.getIntrinsicWidth();
    }
    return padding;
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    // The superclass handles the event first and the delegate always sees it too; either one can
    // mark it handled.
    boolean handled = super.onTouchEvent(event);
    return helper.dispatchTouch(event) || handled;
  }

  @SuppressWarnings("deprecation")
  @Override
  public void setBackgroundDrawable(Drawable background) {
    Drawable current = getBackground();
    // Once a BackgroundWrapper is installed, a plain background goes inside it instead of
    // replacing it.
    if (current instanceof BackgroundWrapper && !(background instanceof BackgroundWrapper)) {
      ((BackgroundWrapper) current).setBackgroundDrawable(background);
    } else {
      super.setBackgroundDrawable(background);
    }
  }

  @Override
  public void setButtonDrawable(Drawable d) {
    buttonDrawable = d;
    super.setButtonDrawable(d);
  }

  @Override
  public void setChecked(boolean checked) {
    // The listener is detached around super.setChecked so code-driven changes stay silent;
    // onCheckedChangeListener holds it for reattaching.
    super.setOnCheckedChangeListener(null);
    super.setChecked(checked);
    super.setOnCheckedChangeListener(onCheckedChangeListener);
  }

  @Override
  public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
    super.setOnCheckedChangeListener(listener);
    onCheckedChangeListener = listener;
  }

  @Override
  public void setOnClickListener(OnClickListener l) {
    if (helper == null) {
      helper = new ButtonClickDelegate();
    }
    // An outside listener is stored in the delegate and the delegate is installed in its place.
    // The recursive call takes this branch because l is then helper.
    if (l == helper) {
      super.setOnClickListener(l);
    } else {
      helper.setClickListener(l);
      setOnClickListener(helper);
    }
  }

  @Override
  public void toggle() {
    super.setChecked(!isChecked());
  }
}
