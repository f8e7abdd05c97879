/*
 * Progress dialog showing a spinning icon and a message line. The constructor inflates the layout,
 * finds both views and starts the spin at once, and dismiss stops the animation before closing.
 * The Back key is always consumed: when the host is a SendMainActivity it dismisses the dialog and
 * finishes that activity.
 */
package com.qihoo360.transfer.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.view.KeyEvent;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.qihoo360.transfer.R;
import com.qihoo360.transfer.ui.activity.SendMainActivity;

public final class LoadingDialog extends Dialog {

	/**
	 * Kept so the Back handler can check whether the host is a SendMainActivity.
	 */
	private Context context						=		null;
	private ImageView iconView					=		null;
	private TextView messageView				=		null;

	public LoadingDialog(Context context) {
		super(context, R.style.loadingDialog);
		this.context = context;
		setContentView(R.layout.dialog_loading);
		iconView = (ImageView)findViewById(R.id.loading_icon);
		messageView = (TextView)findViewById(R.id.loading_message);
		startLoading();
	}

	public final void startLoading(){
		iconView.setBackgroundResource(R.drawable.loading_icon);
		// One full turn about the icon's centre each second, repeated forever at constant speed.
		Animation rotateAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF,
				0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		rotateAnimation.setDuration(1000);
		rotateAnimation.setRepeatMode(Animation.RESTART);
		rotateAnimation.setRepeatCount(Animation.INFINITE);
		rotateAnimation.setInterpolator(new LinearInterpolator());
		iconView.startAnimation(rotateAnimation);
	}

	public final void setMessage(String message){
		messageView.setText(message);
	}

	@Override  
    public final void dismiss() {  
		// Stops the endless rotation before the dialog closes.
		iconView.clearAnimation();
        super.dismiss();  
    }  

	@Override
	public final boolean onKeyDown(int keyCode, KeyEvent event){

		// Back is reported as handled for any host, but only a SendMainActivity host reacts to it.
		boolean result = true;
		switch(keyCode){
		case KeyEvent.KEYCODE_BACK:
			if(context!=null){
				if(context instanceof SendMainActivity){
					SendMainActivity sendMainActivity = (SendMainActivity)context;
					dismiss();
					sendMainActivity.finish();
				}
			}
			break;
		default:
			// All other keys keep the default dialog handling.
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	} 

}
