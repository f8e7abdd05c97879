/*
 * A checkbox whose button is a CircleCheckDrawable built from the same attributes and styles the
 * view was inflated with. Each constructor lets CompoundButtonJDF set up padding and click
 * handling first, then installs the drawable.
 */
package com.garronia.animator.widget.button;

import android.content.Context;
import android.util.AttributeSet;

import com.garronia.animator.widget.button.util.CircleCheckDrawable;
import com.garronia.animator.widget.button.util.CompoundButtonJDF;
import com.garronia.animator.widget.button.util.DrawableBuilder;

public class CheckBox extends CompoundButtonJDF {
  public CheckBox(Context context) {
    super(context);
    init(context, null, 0, 0);
  }

  public CheckBox(Context context, AttributeSet attrs) {
    super(context, attrs);
    init(context, attrs, 0, 0);
  }

  public CheckBox(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    init(context, attrs, defStyleAttr, 0);
  }

  public CheckBox(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
    super(context, attrs, defStyleAttr);
    init(context, attrs, defStyleAttr, defStyleRes);
  }

  private void init(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
    CircleCheckDrawable drawable =
        new DrawableBuilder(context, attrs, defStyleAttr, defStyleRes).build();
    drawable.setSuppressAnimation(isInEditMode());
    // Installing the drawable pushes the current checked state into it. Animation is off around
    // setButtonDrawable so that first state does not play the check animation, then it is turned
    // back on for later changes.
    drawable.setAnimateOnChange(false);
    setButtonDrawable(drawable);
    drawable.setAnimateOnChange(true);
  }
}
