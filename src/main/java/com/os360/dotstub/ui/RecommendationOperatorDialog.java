/*
 * Full-screen dialog with a title and three text options. Each option forwards its click to a
 * listener and then dismisses the dialog. The title and option strings are copied into the views
 * only in onCreate, and a null string leaves the layout's own text in place. The listener can be
 * set with setOnClickLisener, or passed to showDialog, at any time before a click.
 */
package com.os360.dotstub.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.os360.dotstub.R;

public class RecommendationOperatorDialog extends Dialog {
	private static final String TAG = "RecommendationOperatorDialog";

	/**
	 * May be null; clicks then only dismiss the dialog.
	 */
	RecommendationOperatorDialogClickLisener lisener; 
	
	private TextView titleView;
	private TextView firstView;
	private TextView secondView;
	private TextView thirdView;
	
	private String titleStr;
	private String firstStr;
	private String secondStr;
	private String thirdStr;

	private View containerBgView;
	private View dialogBgView;
	
	public RecommendationOperatorDialog(Context context) {
		super(context, R.style.RecommendationOperatorDialogStyle);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dot_stub_recommendation_activity_dialog);
		setTranslucentStatus();
		setCanceledOnTouchOutside(true);
		// initView must run first, since initData and initEvent use the views it binds.
		initView();
		initData();
		initEvent();
	}

	private void initView() {
		dialogBgView = bindView(R.id.dot_stub_recommednation_dialog_bg);
		containerBgView = bindView(R.id.dot_stub_recommednation_dialog_container_bg);
		titleView = bindView(R.id.dot_stub_recommednation_dialog_title_text);
		firstView = bindView(R.id.dot_stub_recommednation_dialog_item_text1); 
		secondView = bindView(R.id.dot_stub_recommednation_dialog_item_text2); 
		thirdView = bindView(R.id.dot_stub_recommednation_dialog_item_text3); 
	}
	
	private void initData() {
		// Each null string keeps the text from the layout.
		if (titleStr != null) {
			titleView.setText(titleStr);
		}
		if (firstStr != null) {
			firstView.setText(firstStr);
		}
		if (secondStr != null) {
			secondView.setText(secondStr);
		}
		if (thirdStr != null) {
			thirdView.setText(thirdStr);
		}
	}
	
	private void initEvent() {
		// Tapping the background view dismisses without calling the listener, as does cancelling.
		dialogBgView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss(); 
			}
		});
		this.setCancelable(true);
		this.setCanceledOnTouchOutside(true);
		
		firstView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog closes after the callback whether or not a listener is set.
				if (lisener != null ) {
					lisener.chooseDataRepeat();
				}
				dismiss();
			}
		});
		
		secondView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (lisener != null ) {
					lisener.chooseDataNet();
				}
				dismiss();
			}
		});
		
		thirdView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (lisener != null ) {
					lisener.chooseClose();
				}
				dismiss();
			}
		});
	}
	
	public void setOnClickLisener(RecommendationOperatorDialogClickLisener lisener) {
		this.lisener = lisener;
	}
	
	/**
	 * Sets the listener and shows in one step; it replaces any listener set earlier.
	 */
	public void showDialog(RecommendationOperatorDialogClickLisener lisener) {
		this.lisener = lisener;
		show();
	}
	
	private <T extends View> T bindView(final int id) {
		return (T) findViewById(id);
	}
	
	/**
	 * On API 21 and later, the layout extends under a transparent status bar; older versions use
	 * the translucent-status window flag instead.
	 */
	private void setTranslucentStatus() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			Window window = getWindow();
			View decorView = window.getDecorView();
			int option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
					| View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
			decorView.setSystemUiVisibility(option);
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.setStatusBarColor(Color.TRANSPARENT);
		} else {
			Window window = getWindow();
			window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
	}

	/**
	 * One callback for each option: the first, second and third text views, in that order.
	 */
	public interface RecommendationOperatorDialogClickLisener {
		void chooseDataRepeat();
		void chooseDataNet();
		void chooseClose();
	}
}
