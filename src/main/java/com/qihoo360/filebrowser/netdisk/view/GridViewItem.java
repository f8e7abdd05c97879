/*
 * A grid cell view that looks up its child views and exposes them through getters. It keeps a
 * checked flag and shows it as a selected or default checkbox background on one image. setChecked
 * updates that state and also sets a click handler on the image layout that flips the state and
 * reports the change with the public position field. toggle does the same for a position the
 * caller passes in. Listeners receive this view, so they can restyle it.
 */
package com.qihoo360.filebrowser.netdisk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class GridViewItem extends LinearLayout {
    /**
     * Never looked up by id; only setButton assigns it, so getButton returns null until a caller
     * sets one.
     */
    private Button button;
    private ImageView imageView;
    private ImageView imageView1;
    private ImageView imageView2;
    private TextView textView1;
    private TextView textViewLeft;
    private TextView textViewRight;
    private LinearLayout imageLayout;
    private LinearLayout coverTextViewLayout;
    private RelativeLayout relativeLayout;
    
    /**
     * Set only through setOnCheckedChangeListener and may stay null, so both notify paths check it
     * first.
     */
    OnCheckedChangeListener onCheckedChangeListener;
    
    public GridViewItem (Context context, AttributeSet attrs) {
    	super(context, attrs);
    	findView();
    }

    public GridViewItem(Context context) {
    	this(context,null);
    };
    
    /**
     * Looks up views by id among this view's children. It runs from the constructor and again from
     * onFinishInflate, because children declared in XML are attached only when inflation finishes.
     */
    public void findView() {
    	relativeLayout = (RelativeLayout)findViewById(R.id.relativeLayout);
    	
    	imageView = (ImageView)findViewById(R.id.grid_item_image);
    	imageView1 = (ImageView)findViewById(R.id.grid_item_image1);
    	imageLayout = (LinearLayout)findViewById(R.id.imageLayout);
    	imageView2 = (ImageView)findViewById(R.id.grid_item_image2);
    	coverTextViewLayout = (LinearLayout)findViewById(R.id.coverTextViewLayout);
    	textViewLeft = (TextView)findViewById(R.id.textViewLeft);
    	textViewRight = (TextView)findViewById(R.id.textViewRight);
    	textView1 = (TextView)findViewById(R.id.grid_item_text1);
    }
    
    @Override
    protected void onFinishInflate() {
    	findView();
    	super.onFinishInflate();
    }
    
    /**
     * 设置当前item的选中状态,并更新选中框的背景
     */
    boolean isChecked =false;
    public void setChecked(boolean checked) {
    	this.isChecked = checked;
    	imageView2.setBackgroundResource(checked?R.drawable.check_box_selected_img:R.drawable.check_box_defult_img);
    	// Each call replaces the handler with a new one, so the layout responds to taps only after
    	// setChecked has run at least once.
    	imageLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Flips from the current state, so a checked item becomes unchecked, and the
				// recursive setChecked call sets this same handler again.
				setChecked(!isChecked);//被选中的,再次选中后跟新的状态不同,所以设置颠倒
				if(onCheckedChangeListener!=null){
					//通知外面做响应的动作,返回自身对象是设置背景
					onCheckedChangeListener.onCheckedChanged(position, GridViewItem.this, isChecked);
				}
			}
		});
    }
    
    public boolean isChecked() {
    	return isChecked;
    }
    
    public interface OnCheckedChangeListener {
    	void onCheckedChanged(int position, View view, boolean isChecked);
    }
    
    //当前item的位置
    public int position;
    

	public LinearLayout getImageLayout() {
		return imageLayout;
	}

	public ImageView getImageView() {
		return imageView;
	}

	public ImageView getImageView1() {
		return imageView1;
	}

	public ImageView getImageView2() {
		return imageView2;
	}

	public LinearLayout getCoverTextViewLayout() {
		return coverTextViewLayout;
	}

	public TextView getTextViewLeft() {
		return textViewLeft;
	}

	public TextView getTextViewRight() {
		return textViewRight;
	}

	public TextView getTextView1() {
		return textView1;
	}
	
	public void toggle(int position) {
		setChecked(!isChecked);
		// Reports the position passed in, not the position field that the tap handler reports.
		if(onCheckedChangeListener!=null){
			onCheckedChangeListener.onCheckedChanged(position, this, isChecked);
		}
	}

	public Button getButton() {
		return button;
	}

	public void setButton(Button button) {
		this.button = button;
	}

	public boolean ismChecked() {
		return isChecked;
	}

	public RelativeLayout getRelativeLayout() {
		return relativeLayout;
	}

	public void setOnCheckedChangeListener(
			OnCheckedChangeListener onCheckedChangeListener_) {
		// A null argument is ignored, so an earlier listener cannot be cleared through this
		// method.
		if(onCheckedChangeListener_!=null){
			this.onCheckedChangeListener = onCheckedChangeListener_;
		}
	}

}
