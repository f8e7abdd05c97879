/*
 * Runs a three-step recycle assessment inside one fragment container, with a navigation bar whose
 * left button uses AssessmentBackListener. The "goto" extra picks the first fragment shown. Back
 * then walks the steps in reverse: step 2 goes to basic info, basic info goes to step 1, and step
 * 1 leaves the screen. currentFragment is the shared state that tells onBackPressed which step is
 * on screen. When the completed-order screen returns here with "recycle_complete", back skips the
 * steps and leaves at once.
 */
package com.qihoo360.transfer.business.recycle.ui.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.qihoo360.transfer.R;
import com.qihoo360.transfer.TransferApplication;
import com.qihoo360.transfer.business.recycle.RecycleApi;
import com.qihoo360.transfer.business.recycle.model.RecycleConfig;
import com.qihoo360.transfer.business.recycle.view.LUINavigationBar;

public class AssessmentActivity extends FragmentActivity {
	
	/**
	 * Set by each show method to the fragment it just placed. It stays null if the "goto" value
	 * matched no case, so a back press then takes the leave branch.
	 */
	private Fragment currentFragment;
    /** 标题栏 */
    private LUINavigationBar navigationBar;
		
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.assessment);
		navigationBar = (LUINavigationBar) findViewById(R.id.navigation_bar);
        navigationBar.setTitle(getResources().getString(R.string.recycle));
        navigationBar.setBackgroundColor(getResources().getColor(R.color.night_background_color_2));
        navigationBar.setLeftButtonIcon();
        navigationBar.showLeftButton();
        navigationBar.setNavigationListener(new AssessmentBackListener(this));
        // A missing or empty value shows step 1, "step2" shows step 2, and "basic_info" opens
        // basic info in forward mode. Any other value leaves the container empty.
        String to = getIntent().getStringExtra("goto");
        // The opening screen names its channel; later starts from the model lists keep it.
        if (getIntent().getStringExtra("channel") != null) {
            RecycleConfig.setChannel(getIntent().getStringExtra("channel"));
        }
        if (TextUtils.isEmpty(to)) {
        	showStep1();
        } else if ("step2".equals(to)) {
        	showStep2();
        } else if (TextUtils.equals("basic_info", to)) {
        	showBasicInfo(false);
        }
	}
	@Override
	public void onBackPressed(){
		// AssessmentOrderCompletedActivity brings this activity back with this flag and
		// FLAG_ACTIVITY_CLEAR_TOP, so the finished flow closes instead of stepping back through
		// its fragments.
		if (getIntent().getBooleanExtra("recycle_complete", false)) {
			finish();
			if (TransferApplication.useSlideAnimation)
				overridePendingTransition(R.anim.left_slide_in, R.anim.right_slide_out);
			else
				overridePendingTransition(R.anim.up_to_done, R.anim.done_no_animation);
			return;
		}
		// No fragment is put on the back stack, so this type check alone sets the reverse order
		// step 2 → basic info → step 1 → leave.
		if ( currentFragment instanceof AssessmentStep2Fragment) {
			showBasicInfo(true);
		} else if (currentFragment instanceof BasicInfoFragment) {
			showStep1();
		} else 
		{
			finish();
			// The shared RecycleApi.loaded flag is cleared only on this exit path, not on the
			// recycle_complete path.
			RecycleApi.loaded = false;
			if (TransferApplication.useSlideAnimation)
				overridePendingTransition(R.anim.left_slide_in, R.anim.right_slide_out);
			else
				overridePendingTransition(R.anim.up_to_done, R.anim.done_no_animation);
		}
	}
	/**
	 * Confirm of the request-failed dialog of basic info or step 2: the assessment starts again.
	 */
	public final void onDialogConfirmed() {
		showStep1();
	}

	public final void showStep1() {
		// Each call builds a new fragment and replaces whatever is in the container. Nothing
		// carries over from an earlier step-1 instance.
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
		currentFragment = new AssessmentStep1Fragment();
		ft.replace(R.id.fragment_content, currentFragment);
		ft.commit();
	}	
	
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	return super.onKeyDown(keyCode, event);
    }

	public final void showStep2(){
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
		currentFragment = new AssessmentStep2Fragment();
		ft.replace(R.id.fragment_content, currentFragment);
		ft.commit();
	}

	/**
	 * isBack goes to the fragment under the "isBack" argument key. It is true only when basic info
	 * is reached by pressing back from step 2, and false when reached through "goto".
	 */
	public final void showBasicInfo(boolean isBack) {
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
		BasicInfoFragment fragment = new BasicInfoFragment();
		Bundle bundle = new Bundle();
		bundle.putBoolean("isBack", isBack);
		fragment.setArguments(bundle);
		currentFragment = fragment;
		ft.replace(R.id.fragment_content, currentFragment);
		ft.commit();
	}
		
		
}
