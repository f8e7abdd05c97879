/*
 * Hosts the app-details screen, in which a main fragment and a screenshot fragment share one
 * container and only one of them is visible at a time. initViews runs after every setContentView.
 * It rebuilds both fragments from the current intent's extras and then builds the header animators
 * that target the freshly found title view. showScreenShots swaps the visible fragment and records
 * the swap on the back stack, so the back button and goBack undo it before they finish the
 * activity. setAppName and animateHeader drive the header title. onNewIntent discards the back
 * stack and rebuilds everything for the new intent.
 */
package com.norrinix.activities.details;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.norrinix.activities.details.fragment.MainFragment;
import com.norrinix.activities.details.fragment.ScreenShotFragment;
import com.norrinix.common.keyguard.KeyguardHelper;
import com.norrinix.common.keyguard.Logger;
import com.norrinix.loader.R;

/**
 * <code>App详情</code>
 *
 */
public class AppDetailsActivity extends FragmentActivity {
    private static final String TAG = "AppDetailsActivity";
    /**
     * Duration in milliseconds, shared by the fade-out and fade-in header animations.
     */
    private static final int ANIMATION_DURATION = 800;

    /**
     * Fragments are added under these tags and looked up by them later, so the add calls and the
     * lookups must use the same strings.
     */
    private static final String TAG_MAIN_FRAGMENT = "tag_main";
    private static final String TAG_SCREEN_SHOT_FRAGMENT = "tag_screen_shot";

    TextView topAppNameView;

    private ObjectAnimator fadeOutAnimator;
    private ObjectAnimator fadeInAnimator;

    /**
     * translationX is in pixels: the title slides 100 px to the right while fadeOutValues takes
     * alpha to 0 in the same animator.
     */
    private PropertyValuesHolder slideOutValues = PropertyValuesHolder.ofFloat(
            "translationX", 0.0f, 100.0f);
    private PropertyValuesHolder slideInValues = PropertyValuesHolder.ofFloat(
            "translationX", 100.0f, 0.0f);
    private PropertyValuesHolder fadeOutValues = PropertyValuesHolder.ofFloat(
            "alpha", 1.0f, 0.0f);
    private PropertyValuesHolder fadeInValues = PropertyValuesHolder.ofFloat(
            "alpha", 0.0f, 1.0f);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.debug(TAG, "onCreate");
        // Decided only in onCreate: the window shows above the lock screen when the device is
        // locked, and the flag is cleared otherwise.
        if (KeyguardHelper.isScreenLocked(this)) {
            Logger.debug(TAG, "screen is locked");
            /** 如果处于锁屏状态,使用FLAG_SHOW_WHEN_LOCKED在锁屏上显示 */
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        } else {
            Logger.debug(TAG, "screen is not locked");
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        }
        setContentView(R.layout.activity_app_details);
        initViews();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Logger.debug(TAG, "onNewIntent");
        // Must happen before initViews, because setupFragments reads getIntent() to get the new
        // extras.
        setIntent(intent);
        // Drops every back-stack entry, including an open screenshot view, so the rebuilt screen
        // starts on the main fragment.
        getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        // Re-inflating replaces the views, so initViews must find topAppNameView again and rebuild
        // the animators that target it.
        setContentView(R.layout.activity_app_details);
        initViews();
    }

    /**
     * Order matters: setupAnimators uses topAppNameView, so the view lookup has to come first.
     */
    private void initViews() {
        topAppNameView = findViewById(R.id.top_app_name);

        setupFragments();
        setupAnimators();
    }

    /**
     * Removes any fragments still registered under the two tags, for example after recreation or a
     * new intent, in the same transaction that adds the new ones. Each tag then refers to exactly
     * one fragment.
     */
    private void setupFragments() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        Fragment oldMain = getSupportFragmentManager().findFragmentByTag(TAG_MAIN_FRAGMENT);
        if (null != oldMain) {
            transaction.remove(oldMain);
        }
        Fragment oldScreenShot = getSupportFragmentManager()
                .findFragmentByTag(TAG_SCREEN_SHOT_FRAGMENT);
        if (null != oldScreenShot) {
            transaction.remove(oldScreenShot);
        }

        // 处理Intent中的Extra数据
        MainFragment mainFragment = new MainFragment();
        Intent intent = getIntent();
        if (null != intent) {
            Bundle bundle = null;
            // Reading extras is guarded; on an exception the error is logged and the fragment gets
            // no arguments.
            try {
                bundle = intent.getExtras();
            } catch (Exception e) {
                Logger.error(TAG, "handleIntent getExtras Exception:" + e);
            }
            if (null != bundle) {
                mainFragment.setArguments(bundle);
            }
        }
        ScreenShotFragment screenShotFragment = new ScreenShotFragment();
        transaction.add(R.id.layout_app_details_body, mainFragment,
                TAG_MAIN_FRAGMENT);
        transaction.add(R.id.layout_app_details_body, screenShotFragment,
                TAG_SCREEN_SHOT_FRAGMENT);

        // Both fragments sit in the same container, so the screenshot fragment starts hidden and
        // the main fragment shows until showScreenShots runs.
        transaction.hide(screenShotFragment);
        // commitAllowingStateLoss lets the commit go through even after the state has been saved;
        // the change can be lost if the state is restored later.
        transaction.commitAllowingStateLoss();
    }

    private void setupAnimators() {
        fadeOutAnimator = ObjectAnimator.ofPropertyValuesHolder(topAppNameView,
                fadeOutValues, slideOutValues);
        fadeInAnimator = ObjectAnimator.ofPropertyValuesHolder(topAppNameView,
                fadeInValues, slideInValues);

        fadeOutAnimator.addListener(fadeOutListener);
        fadeInAnimator.addListener(fadeInListener);
    }

    /**
     * Hands the screenshot URLs and the starting position to the screenshot fragment, then hides
     * main and shows screenshots in a back-stack transaction. Popping that transaction restores
     * main. If either fragment is not found, the method only logs.
     */
    public void showScreenShots(String[] screenShots, int position) {
        FragmentManager manager = getSupportFragmentManager();
        MainFragment mainFragment = (MainFragment) manager
                .findFragmentByTag(TAG_MAIN_FRAGMENT);
        ScreenShotFragment screenShotFragment = (ScreenShotFragment) manager
                .findFragmentByTag(TAG_SCREEN_SHOT_FRAGMENT);
        if (null != mainFragment && null != screenShotFragment) {
            FragmentTransaction transaction = manager.beginTransaction();
            screenShotFragment.setScreenShots(screenShots, position);
            transaction.hide(mainFragment);
            transaction.show(screenShotFragment);
            transaction.addToBackStack("STACK");
            transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
            transaction.commitAllowingStateLoss();
        } else {
            Logger.error(TAG,
                    "FragmentManager can't find MainFragment or ScreenShotFragment");
        }
    }

    public void setAppName(String appName) {
        // A null or empty name keeps the previously shown text.
        if (!TextUtils.isEmpty(appName)) {
            topAppNameView.setText(appName);
        }
    }

    public void animateHeader(boolean fadeOut) {
        // A running animation is cancelled first, which makes its listener set the final
        // visibility. ObjectAnimator then starts the new one from its declared start values:
        // fade-in always begins at alpha 0 and translationX 100, even after a half-finished
        // fade-out.
        if (fadeOutAnimator.isRunning()) {
            fadeOutAnimator.cancel();
        }
        if (fadeInAnimator.isRunning()) {
            fadeInAnimator.cancel();
        }
        if (fadeOut) {
            fadeOutAnimator.setDuration(ANIMATION_DURATION).start();
        } else {
            fadeInAnimator.setDuration(ANIMATION_DURATION).start();
        }
    }

    @Override
    public void onBackPressed() {
        popBackOrFinish();
    }

    public void goBack(View view) {
        popBackOrFinish();
    }

    /**
     * With an empty back stack the activity finishes. Otherwise one entry is popped, which returns
     * from screenshots to main. Nothing happens once the fragment manager is destroyed.
     */
    private synchronized void popBackOrFinish() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        if (!fragmentManager.isDestroyed()){
            int count = fragmentManager.getBackStackEntryCount();
            if (count < 1) {
                finish();
            } else {
                try {
                    fragmentManager.popBackStack();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * The title stays VISIBLE at start, end and cancel, so a fade-in leaves it shown whatever
     * happens.
     */
    private Animator.AnimatorListener fadeInListener = new Animator.AnimatorListener() {
        @Override
        public void onAnimationStart(Animator animation) {
            topAppNameView.setVisibility(View.VISIBLE);
        }

        @Override
        public void onAnimationRepeat(Animator animation) {

        }

        @Override
        public void onAnimationEnd(Animator animation) {
            topAppNameView.setVisibility(View.VISIBLE);
        }

        @Override
        public void onAnimationCancel(Animator animation) {
            topAppNameView.setVisibility(View.VISIBLE);
        }
    };

    /**
     * The title stays VISIBLE while fading out and becomes GONE on end or cancel. Example: calling
     * animateHeader(false) during a fade-out makes the cancel set GONE, then the fade-in start
     * sets VISIBLE again.
     */
    private Animator.AnimatorListener fadeOutListener = new Animator.AnimatorListener() {
        @Override
        public void onAnimationStart(Animator animation) {
            topAppNameView.setVisibility(View.VISIBLE);
        }

        @Override
        public void onAnimationRepeat(Animator animation) {

        }

        @Override
        public void onAnimationEnd(Animator animation) {
            topAppNameView.setVisibility(View.GONE);
        }

        @Override
        public void onAnimationCancel(Animator animation) {
            topAppNameView.setVisibility(View.GONE);
        }
    };
}
