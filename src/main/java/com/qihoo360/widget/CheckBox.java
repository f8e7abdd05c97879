package com.qihoo360.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.qihoo360.widget.util.CheckBoxDrawable;
import com.qihoo360.widget.util.CheckBoxDrawable.Builder;
import com.qihoo360.widget.util.CompoundButtonJDF;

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
    	// defStyleRes is not passed to super. It only reaches the drawable builder.
    	super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr, defStyleRes);
    }
	
	private void init(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		applyStyle(context, attrs, defStyleAttr, defStyleRes);
	}
	
	@Override
	public void applyStyle(int resid) {
		// Rebuilds the drawable from the style resource alone, with no XML attributes.
		applyStyle(getContext(), null, 0, resid);
	}
	
	private void applyStyle(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		Builder builder = new CheckBoxDrawable.Builder(context, attrs, defStyleAttr, defStyleRes);
		CheckBoxDrawable drawable = builder.build();
		drawable.setInEditMode(isInEditMode());
		// Animation is off while the drawable is installed, so the initial state draws without
		// animating. Later toggles animate.
		drawable.setAnimEnable(false);
		setButtonDrawable(drawable);
		drawable.setAnimEnable(true);
	}
	
	/**
	 * Jumps to the new state without animating. Other drawables just get setChecked.
	 */
	public void setCheckedImmediately(boolean checked) {
		if (mButtonDrawable instanceof CheckBoxDrawable) {
			CheckBoxDrawable cbd =  (CheckBoxDrawable) mButtonDrawable;
			cbd.setAnimEnable(false);
			setChecked(checked);
			cbd.setAnimEnable(true);
		} else {
			setChecked(checked);
		}
	}
}
