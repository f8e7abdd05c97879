/*
 * Check box widget whose button is a CircleCheckDrawable built from style attributes. Each
 * constructor passes its style arguments to applyStyle. applyStyle builds the drawable and
 * installs it with animation off, so the initial state appears without animating. It then enables
 * animation for later changes. In edit mode the drawable's animation is suppressed.
 */
package com.qihoo360.widget;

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
	
	public CheckBox(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs, defStyle, 0);
	}  
	
    public CheckBox(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
    	// defStyleRes is not passed to the superclass; only the drawable builder sees it.
    	super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr, defStyleRes);
    }
	
	private void init(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		applyStyle(context, attrs, defStyleAttr, defStyleRes);
	}
	
	/**
	 * Restyles from a resource alone, with no XML attributes or default style attribute.
	 */
	public void applyStyle(int resid) {
		applyStyle(getContext(), null, 0, resid);
	}
	
	private void applyStyle(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		DrawableBuilder builder = new DrawableBuilder(context, attrs, defStyleAttr, defStyleRes);
		CircleCheckDrawable drawable = builder.build();
		drawable.setSuppressAnimation(isInEditMode());
		// Animation is turned off while the drawable is installed and turned back on afterwards,
		// so only later state changes animate.
		drawable.setAnimateOnChange(false);
		setButtonDrawable(drawable);
		drawable.setAnimateOnChange(true);
	}
	
	public void setCheckedImmediately(boolean checked) {
		// Only CircleCheckDrawable supports turning animation off; any other button drawable is
		// simply checked.
		if (buttonDrawable instanceof CircleCheckDrawable) {
			CircleCheckDrawable cbd =  (CircleCheckDrawable) buttonDrawable;
			cbd.setAnimateOnChange(false);
			setChecked(checked);
			cbd.setAnimateOnChange(true);
		} else {
			setChecked(checked);
		}
	}
}
