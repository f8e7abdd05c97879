/*
 * Three-step overlay tutorial. Each tap hides the current hint and its highlighted control and
 * reveals the next pair, tracked by currentStep from 0 to 3. The last step records in
 * SharedPreferences and in DataCenter that the guide was seen, then closes with a fade.
 */
package com.qihoo360.feichuan.activity;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.qihoo360.feichuan.R;
import com.qihoo360.feichuan.engine.DataCenter;
import com.qihoo360.feichuan.engine.UserCenter;
import com.qihoo360.feichuan.model.User;
import com.qihoo360.feichuan.util.ViewUtil;

/******************************************************************************
 * 此类为教育界面功能
 */
public class AppGuideActivity extends  Activity{
    
    RelativeLayout guide_main_menu;
    ImageView guide_send_recv;
    Button guide_main_received;
    
    RelativeLayout guide_step1;
    RelativeLayout guide_step2;
    RelativeLayout guide_step3;
    
    private ImageView userImage;
    /**
     * Starts at 0 and is set to 1, 2 and 3 by step1, step2 and step3. At 3 the activity is
     * finishing, and further taps do nothing.
     */
    int currentStep = 0;
    
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.feichuan_guide_360t);
		
		userImage = (ImageView)findViewById(R.id.guide_main_user_image);
		guide_step1 = (RelativeLayout)findViewById(R.id.guide_step1);
		guide_send_recv = (ImageView)findViewById(R.id.guide_send_recv);
		
		guide_step2 = (RelativeLayout)findViewById(R.id.guide_step2);
		guide_main_received = (Button)findViewById(R.id.guide_main_received);
		
		guide_step3 = (RelativeLayout)findViewById(R.id.guide_step3);
		guide_main_menu = (RelativeLayout)findViewById(R.id.guide_main_menu);
	
		RelativeLayout guide_main_shadow = (RelativeLayout)findViewById(R.id.guide_main_shadow);
		
		// A tap anywhere on the shadow advances one step, the same as tapping the highlighted
		// control. Example: at step 0 it calls step1, which hides the send/receive hint and shows
		// the received button with its hint.
		guide_main_shadow.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (currentStep == 0) {
					step1();
				}else if(currentStep == 1){
					step2();
				}else if(currentStep == 2){
					step3();
				}
				
			}
		});
		
		guide_send_recv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				step1();
			}
		});
		
		guide_main_received.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				step2();
			}
		});
		
		guide_main_menu.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				step3();
			}
		});
		
		setMenuUserIcon();
	}
	
	final void step1(){
	    currentStep = 1;
		guide_send_recv.setVisibility(View.GONE);
	    guide_step1.setVisibility(View.GONE);

	    guide_main_received.setVisibility(View.VISIBLE);
	    guide_step2.setVisibility(View.VISIBLE);
	}
    
	final void step2(){
	    currentStep = 2;
	    guide_main_received.setVisibility(View.GONE);
	    guide_step2.setVisibility(View.GONE);
	    
	    guide_main_menu.setVisibility(View.VISIBLE);
	    guide_step3.setVisibility(View.VISIBLE);
	}
	
	final void step3(){
	    currentStep = 3;
	    guide_main_menu.setVisibility(View.GONE);
	    guide_step3.setVisibility(View.GONE);

		// Writes show=false to showAppGuide.xml with a synchronous commit, so the setting is saved
		// before the activity finishes.
		SharedPreferences.Editor prefs = this.getSharedPreferences("showAppGuide.xml", Context.MODE_PRIVATE).edit();
		prefs.putBoolean("show", false);
		prefs.commit();
		DataCenter.getInstance().showGuide = false;
		finish();
		// There is no enter animation; the guide just fades out over the screen underneath.
		overridePendingTransition(0, R.anim.fade_out);
	}

	private void setMenuUserIcon() {
		User imUser = UserCenter.getInstance().getSelf();

		// Shows the current user's icon in the mock menu. getSelf must return a user here, because
		// its userIcon is read directly.
		userImage.setImageResource(ViewUtil.getUserImageResId(imUser.userIcon));
	}
	
	@Override
	public void onBackPressed() {
	    // Back never leaves the guide early. It advances one step like a tap, and at step 3 it
	    // does nothing.
	    if (currentStep == 0) {
			step1();
		}else if(currentStep == 1){
			step2();
		}else if(currentStep == 2){
			step3();
		}
	}
}
