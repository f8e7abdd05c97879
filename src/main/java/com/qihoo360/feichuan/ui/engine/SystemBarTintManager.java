package com.qihoo360.feichuan.ui.engine;

import android.app.Activity;
import android.content.res.Resources;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * 5.0 以下半透明状态栏/导航栏时，在其后面铺一层有颜色的 View
 */
public class SystemBarTintManager {
    private final View mStatusBarTintView;
    private final View mNavBarTintView;

    public SystemBarTintManager(Activity activity) {
        ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
        Resources res = activity.getResources();
        mStatusBarTintView = new View(activity);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, dimen(res, "status_bar_height"));
        lp.gravity = Gravity.TOP;
        mStatusBarTintView.setLayoutParams(lp);
        mStatusBarTintView.setVisibility(View.GONE);
        decorView.addView(mStatusBarTintView);

        mNavBarTintView = new View(activity);
        FrameLayout.LayoutParams nlp = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, dimen(res, "navigation_bar_height"));
        nlp.gravity = Gravity.BOTTOM;
        mNavBarTintView.setLayoutParams(nlp);
        mNavBarTintView.setVisibility(View.GONE);
        decorView.addView(mNavBarTintView);
    }

    private static int dimen(Resources res, String name) {
        int id = res.getIdentifier(name, "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }

    public void setStatusBarTintEnabled(boolean enabled) {
        mStatusBarTintView.setVisibility(enabled ? View.VISIBLE : View.GONE);
    }

    public void setNavigationBarTintEnabled(boolean enabled) {
        mNavBarTintView.setVisibility(enabled ? View.VISIBLE : View.GONE);
    }

    /** 状态栏颜色 */
    public void setTintResource(int res) {
        mStatusBarTintView.setBackgroundResource(res);
    }

    public void setNavigationBarTintResource(int res) {
        mNavBarTintView.setBackgroundResource(res);
    }
}
