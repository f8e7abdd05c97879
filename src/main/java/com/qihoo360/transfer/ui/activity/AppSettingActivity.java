/*
 * Settings screen holding a navigation bar and a checkbox that mirrors the application-wide tip
 * flag. onCreate styles the status bar, inflates the layout, then wires the navigation bar and
 * checkbox listeners. showConfirmDialog builds the dialog that the checkbox listener can open,
 * handing the activity and checkbox to its button and cancel listeners. Leaving by back press
 * picks the exit animation pair from a global flag.
 */
package com.qihoo360.transfer.ui.activity;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;

import com.qihoo360.transfer.R;
import com.qihoo360.transfer.TransferApplication;
import com.qihoo360.transfer.ui.view.XUINavigationBar;
import com.dalrira.android.app.QKAlertDialog;

public class AppSettingActivity extends Activity{
	
	public static boolean sConfirmExitEnabled = false;
	public static boolean sShowTipEnabled = false;
	
	private XUINavigationBar navigationBar = null;

	// 弹出确认对话框，由提示开关的监听器调用
	static void showConfirmDialog(AppSettingActivity activity, CheckBox tipCheckBox)
	{
		QKAlertDialog.Builder builder = new QKAlertDialog.Builder(activity);
		builder.setTitle(activity.getString(R.string.app_setting_activity_0a005f));
		builder.setMessage(activity.getString(R.string.app_setting_activity_0a005c));
		builder.setPositiveButton(R.string.app_setting_activity_0a005e, new TipConfirmListener(activity, tipCheckBox));
		builder.setNegativeButton(R.string.app_setting_activity_0a005d, new TipNegativeListener(activity));
		QKAlertDialog dialog = builder.create();
		// Touching outside cannot dismiss the dialog, so it ends through a button or a cancel such
		// as the back key, and each path has its own listener.
		dialog.setCanceledOnTouchOutside(false);
		dialog.setOnCancelListener(new TipDialogCancelListener(activity));
		dialog.show();
	}
	    
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		// Must run before setContentView, or Android throws at runtime.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// From Lollipop, content is laid out under a transparent status bar; KitKat lacks
		// setStatusBarColor, so it uses the translucent-status flag instead.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
	    	Window window = getWindow();
	        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
	        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
	        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
	        window.setStatusBarColor(Color.TRANSPARENT);
	    }else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){ 
	    	View decorView = getWindow().getDecorView();
	    	decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
	    	decorView.setOnSystemUiVisibilityChangeListener(null);
	    	getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS); 
	    }
	    
	    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
	        View decor = getWindow().getDecorView();
	        if (decor != null) {
	        	// ORing keeps the layout flags set above while asking for dark status bar icons.
	        	decor.setSystemUiVisibility(decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
	        }
	    }    
	    setContentView(R.layout.app_setting_activity_030018);
	    
	    navigationBar = (XUINavigationBar)findViewById(R.id.app_setting_nav_bar);
	    navigationBar.setNavigationVisibility(true, false);
		navigationBar.setLeftImage(R.drawable.index_focus);
		navigationBar.setTitleResource(R.string.app_setting_activity_0a00c4);
		
		navigationBar.setListener(new NavBackListener(this));
        CheckBox tipCheckBox = (CheckBox)findViewById(R.id.checkBox_show_tip);
        // The box gets its initial state before the listener is attached, so this setup does not
        // fire it.
        tipCheckBox.setChecked(false);   
        if (TransferApplication.getInstance().tipEnabled)
        {
        	tipCheckBox.setChecked(true);
        }
        tipCheckBox.setOnCheckedChangeListener(new CheckChangeListener(this,tipCheckBox));
	}
	@Override
	public void onBackPressed() 
	{
		this.finish();
		// The global flag selects the enter and exit animations applied to this finishing
		// transition.
		if(TransferApplication.sReverseTransition)
		{
			overridePendingTransition(R.anim.app_setting_activity_040017,R.anim.app_setting_activity_040010);
		}
		else
		{
			overridePendingTransition(R.anim.app_setting_activity_04000f,R.anim.app_setting_activity_040018);
		}
		super.onBackPressed();
	}
}
