/*
 * Routes a view background change to the platform call that suits the running SDK level. The
 * implementation is picked once, when the class loads, and every later call to setBackground
 * delegates to it.
 */
package com.qihoo360.feichuan.business.media.model.cache;

import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;

/**
 * Helper for accessing features in {@link View}.
 */
public class ViewCompat {
    /**
     * Version-specific implementation of the view helpers.
     */
    interface ViewCompatImpl {
        @SuppressWarnings("deprecation")
        public void setBackground(View v, Drawable background);
    }

   
    /**
     * BaseViewCompatImpl class used to implement compatibility support 
     * to pre-Jelly Bean devices.
     */
    static class BaseViewCompatImpl implements ViewCompatImpl {

        @Override
        public void setBackground(View v, Drawable background) {
            v.setBackgroundDrawable(background);
        }
    }
    
    /**
     * Jelly Bean and later reach View.setBackground through ViewCompatJellyBean, so the newer call
     * sits in a class used only on those versions.
     */
    static class JellyBeanViewCompatImpl extends BaseViewCompatImpl {

        @Override
        public void setBackground(View v, Drawable background) {
            ViewCompatJellyBean.setBackgroundDrawable(v, background);
        }
    }


    /**
     * Set once in the static block, from Build.VERSION.SDK_INT.
     */
    static ViewCompatImpl IMPL;
    static {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            IMPL = new JellyBeanViewCompatImpl();
        } else {
            IMPL = new BaseViewCompatImpl();
        }
    }

   
	@SuppressWarnings("deprecation")
	public static void setBackground(View v, Drawable dr) {
		IMPL.setBackground(v, dr);
	}


}
