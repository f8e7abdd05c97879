/*
 * Builds a divider row from an inflated layout of three divider views, a title container, an icon
 * and a title label. The integer mode decides which parts are shown and how the title is styled.
 * The mode and icon come from XML attributes in the constructor, or later from the setters, and
 * every setter except setTitle re-runs updateView so visibility and styling follow the current
 * state.
 */
package com.dalrira.android.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalrira.android.common.R;

/**
 * Title:QkDivideView<br>
 * Description: 分割条，有多种模式
 */
public class QkDivideView extends RelativeLayout {

	/**
	 * Shows the main and top dividers only; hides the bottom divider and the title block.
	 */
	public static final int MODE_NOTHING = 0;
	/**
	 * Hides the main and top dividers but shows the bottom divider and the title. The title keeps
	 * its layout styling, because updateView has no case for this mode.
	 */
	public static final int MODE_TITLE_ONLY = 1;
	public static final int MODE_TITLE = 2;
	public static final int MODE_BOLD_TITLE = 3;
	public static final int MODE_ICON_TITLE = 4;

	private TextView mTvTitle;
	private View mVDivide, mVTopDivide, mVBottomDivide;
	private ImageView mIvIcon;
	private LinearLayout mLlTitle;
	private int mMode;
	private Drawable mIconDrawable;

	public QkDivideView(Context context) {
		this(context, null);
	}
	
	public QkDivideView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		inflate(getContext(), R.layout.qk_widget_divider_item, this);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.QkDivideView);
        mMode = a.getInteger(R.styleable.QkDivideView_divideMode, MODE_NOTHING);
	    int resId = a.getResourceId(R.styleable.QkDivideView_qk_icon, 0);
	    // A resource ID of 0 means the attribute was not set, so no icon drawable is loaded.
	    if(resId > 0){
	        mIconDrawable = getResources().getDrawable(resId);
	    }
        a.recycle();
        
        initView();
        updateView();
	}

	private void initView() {
		mVDivide = findViewById(R.id.qkwidget_divider);
		mVTopDivide = findViewById(R.id.qkwidget_top_divider);
		mVBottomDivide = findViewById(R.id.qkwidget_bottom_divider);
		mLlTitle = (LinearLayout) findViewById(R.id.qkwidget_divider_title);
		mIvIcon = (ImageView) findViewById(R.id.qkwidget_divider_icon);
		mTvTitle = (TextView) findViewById(R.id.qkwidget_divider_text);
	}
	
	private void updateView(){
		// Each visibility is worked out again from mMode on every call, so switching modes fully
		// resets which parts show.
		mVDivide.setVisibility(mMode == MODE_TITLE_ONLY ? View.GONE : View.VISIBLE);
		mVTopDivide.setVisibility(mMode == MODE_TITLE_ONLY ? View.GONE : View.VISIBLE);
		mVBottomDivide.setVisibility(mMode == MODE_NOTHING ? View.GONE : View.VISIBLE);
		mLlTitle.setVisibility(mMode == MODE_NOTHING ? View.GONE : View.VISIBLE);
		// The icon shows only in MODE_ICON_TITLE with a drawable present; an icon set in any other
		// mode stays hidden.
		mIvIcon.setVisibility((mMode == MODE_ICON_TITLE && mIconDrawable != null) ? View.VISIBLE : View.GONE);

		switch(mMode){
		case MODE_TITLE:
			mTvTitle.setTextColor(0x66000000);
			mTvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
			mTvTitle.setTypeface(null);
			break;
		case MODE_BOLD_TITLE:
			mTvTitle.setTextColor(0xff333333);
			mTvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			// Medium-weight sans-serif for the bold mode. The other modes reset the typeface to
			// the default with null.
			Typeface tf = Typeface.create("sans-serif-medium", Typeface.NORMAL);
			mTvTitle.setTypeface(tf);
			break;
		case MODE_ICON_TITLE:
			mTvTitle.setTextColor(0xff333333);
			mTvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
			mTvTitle.setTypeface(null);
			if(mIconDrawable != null){
				mIvIcon.setImageDrawable(mIconDrawable);
			}
			break;
		}
	}
	
	//***********************接口****************************
	public void setTitle(CharSequence text){
		// Only changes the text, so no visibility changes: in MODE_NOTHING the title stays hidden.
		mTvTitle.setText(text);
	}
	
	public void setIcon(int resId){
	    mIconDrawable = getResources().getDrawable(resId);
		mIvIcon.setImageDrawable(mIconDrawable);
		updateView();
	}

	public void setIcon(Bitmap bitmap){
	    // Wraps the bitmap with this view's resources so it scales for the screen density.
	    mIconDrawable = new BitmapDrawable(getResources(), bitmap);
		mIvIcon.setImageDrawable(mIconDrawable);
		updateView();
	}
	
	public void setIcon(Drawable d){
	    mIconDrawable = d;
		mIvIcon.setImageDrawable(mIconDrawable);
		updateView();
	}
	
	public int getMode(){
		return mMode;
	}
	
	public void setMode(int mode){
		// No range check; a value outside 0 to 4 gets the non-NOTHING, non-TITLE_ONLY visibility
		// and no styling change.
		mMode = mode;
		updateView();
	}
	
	public View getDivideView(){
		return mVDivide;
	}
	
	public ImageView getIconView(){
		return mIvIcon;
	}
	
	public TextView getTitleView(){
		return mTvTitle;
	}
}
