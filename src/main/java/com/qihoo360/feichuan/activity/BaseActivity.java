/*
 * Base activity that styles the system bars for light screens and adds shared behaviour: a slide
 * transition on each startActivity call and QdasUtil resume and pause hooks. Subclasses call
 * setStatusBarTransparent or setStatusBarColor after setting their content. Each of these picks a
 * path by API level, using window flags and bar colours on Lollipop and later and
 * SystemBarTintManager on older versions. doov devices running KitKat or older are left untouched.
 */
package com.qihoo360.feichuan.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.qihoo360.feichuan.R;
import com.qihoo360.feichuan.ui.engine.SystemBarTintManager;
import com.qihoo360.transfer.util.QdasUtil;

import java.lang.reflect.Field;

/**
 * 沉浸式状态栏/导航栏的基类，doov 的低版本机型不做透明化处理
 */
public class BaseActivity extends Activity {

	/**
     * {@link android.os.Build.VERSION_CODES#M}
     * Set to indicate that the status bar icons should be dark.
     *
     * @see android.view.View#setSystemUiVisibility(int)
     */
    @TargetApi(11)
    public void setDarkStatusIcon(boolean bDark) {
        // 普通IOS风格实现,低版本android直接返回
    	if(Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
    		return;
        // Only the light status bar bit is changed; other visibility flags already set on the
        // decor are kept.
        final View decor = getWindow().getDecorView();
        if (decor != null) {
            int vis = decor.getSystemUiVisibility();
            int newVis = bDark? vis | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR:vis & (~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            decor.setSystemUiVisibility(newVis);
        }
    }
	
    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        // Applies to every launch made through this method, so subclasses get the right-in,
        // left-out slide without extra code.
        overridePendingTransition(R.anim.move_right_in_activity, R.anim.move_left_out_activity);
    }

	public void setStatusBarTransparent() {
		if ( ( Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT )  && TextUtils.equals("doov", android.os.Build.MANUFACTURER.toLowerCase()) ) {
			return ;
		} 
		// On O and later both bars are handled by setNavigationBarColor, which also makes the
		// status bar fully transparent. The navigation icons are then made dark so they show on
		// white.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            //8.0以上设置为白色状态栏，那么带有icon（背景色为浅色）的应用就可以很好的显示状态栏的icon
            setNavigationBarColor(0xffffffff);
            setNavigationBarIconDark(true);//设置导航栏dark模式
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			Window window = getWindow();
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			// The layout flags let the content draw behind the status bar.
			// FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is needed for setStatusBarColor to take effect.
			window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			this.getWindow().setStatusBarColor(getResources().getColor(R.color.colorWhite));
		} else { // 有兴趣可以把5.0以下 适配下 并封装到 SystemBarTintManager
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
			// Below Lollipop the window has no bar-colour calls, so translucent bars are tinted
			// through SystemBarTintManager instead.
			SystemBarTintManager tintManager = new SystemBarTintManager(this);
			tintManager.setStatusBarTintEnabled(true);
			tintManager.setTintResource(R.color.colorWhite);
			tintManager.setNavigationBarTintEnabled(true);
			tintManager.setNavigationBarTintResource(R.color.colorWhite);
		}
	}
	
	/**
	 * 设置状态栏的背景色
	 * 
	 * @param colorId
	 */
	public void setStatusBarColor(int colorId) {
		try {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				Window window = getWindow();
				window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
				window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
				window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
				this.getWindow().setStatusBarColor(getResources().getColor(colorId));
			} else { // 有兴趣可以把5.0以下 适配下 并封装到 SystemBarTintManager
				getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
				getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);

				SystemBarTintManager tintManager = new SystemBarTintManager(this);
				tintManager.setStatusBarTintEnabled(true);
				tintManager.setTintResource(colorId);
				tintManager.setNavigationBarTintEnabled(true);
				tintManager.setNavigationBarTintResource(colorId);
			}
		} catch (Throwable e) {
			// If any step fails, this falls back to the default white styling.
			setStatusBarTransparent();
		}

	}
	
	@Override
	protected void onResume() {
		// Analytics hook runs before super and is paired with the one in onPause.
		QdasUtil.onResume(this);
		super.onResume();
	}


	@Override
	protected void onPause() {
		QdasUtil.onPause(this);
		super.onPause();
	}

	
	 /**
     * 设置导航栏颜色
     * @param color
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void setNavigationBarColor(int color) {
        //KITKAT透明化
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
	    //让应用主题内容占用系统状态栏的空间,注意:下面两个参数必须一起使用 stable 牢固的
        int option = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        // On O and later the light navigation bar flag is added here, so dark icons are already
        // set before setNavigationBarIconDark runs.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {//8.0新增dark模式
        	 option = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
        }
	    getWindow().getDecorView().setSystemUiVisibility(option);
	    getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
	    //必须让系统状态栏蒙板透明，否则还是会出现系统蒙板
	    getWindow().setStatusBarColor(0);
	    //设置导航栏颜色
	    getWindow().setNavigationBarColor(color);
    }


    /**
     * 设置导航栏图标的亮色或者深色
     *
     * @param dark 是否显示为深色
     */
    public void setNavigationBarIconDark(boolean dark) {
            View view = getWindow().getDecorView();
            // Reads the current flags and sets or clears only the light navigation bar bit, so
            // repeated calls keep the other flags.
            int vis = view.getSystemUiVisibility();
            int newVis = dark ? vis | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR : vis & (~View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
            view.setSystemUiVisibility(newVis);
    }


	
	/**
     * 获取当前状态栏高度
     */
    public int getStatusBarHeight() {
        int height = 0;
        try {
            // Reads the hidden status_bar_height resource id by reflection. If the class or field
            // cannot be reached, 0 is returned.
            Class<?> c = Class.forName("com.android.internal.R$dimen");
            Object obj = c.newInstance();
            Field field = c.getField("status_bar_height");
            int x = Integer.parseInt(field.get(obj).toString());
            height = getResources().getDimensionPixelSize(x);
        } catch (Throwable e) {
        	e.printStackTrace();
        }

        return height;
    }
    

}
