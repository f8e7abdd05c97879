/*
 * Hosts one file-picking fragment chosen by the "type" intent extra: ImageFragment for ALBUM or
 * IMAGE, VideoFragment for VIDEO, MusicFragment for MUSIC, and AppFragment for APP or AppFlash.
 * onCreate styles the system bars, wires the nav bar and the bottom button, builds a title from
 * "choose" plus the type's name, adds the fragment in a single fade transaction, and registers an
 * exit callback on TransferDataActivity. The nav bar's right area forwards select-all by casting
 * mFragment to the class that matches currentType, so its switch must stay in step with the one in
 * showFragment.
 */
package com.qihoo360.transfer.ui.activity;

import android.annotation.TargetApi;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qihoo360.feichuan.ui.engine.SystemBarTintManager;
import com.qihoo360.qikulog.Log;
import com.qihoo360.transfer.R;
import com.qihoo360.transfer.ui.fragement.AppFragment;
import com.qihoo360.transfer.ui.fragement.ImageFragment;
import com.qihoo360.transfer.ui.fragement.MusicFragment;
import com.qihoo360.transfer.ui.fragement.VideoFragment;
import com.qihoo360.transfer.util.DataUtils;

/**
 * * 功能描述 ：文件选择界面
 */


public class FileChooseActivity extends FragmentActivity {

    /**
     * Bottom button, which calls FragmentActivity's onBackPressed directly.
     */
    private Button btn_bottom;
    Fragment mFragment;// 显示的Fragment
    /**
     * One transaction, begun in onCreate and committed by whichever display method showFragment
     * picks. A transaction can be committed only once, so showFragment must not run again with the
     * same one.
     */
    private FragmentTransaction ft;

    private TextView menu_title;
    private RelativeLayout menu_back, menu_right;
    private static final String TAG = "FileChooseActivity";
    /**
     * Set from the "type" extra in onCreate. It may be null when the extra is missing, which
     * TextUtils.isEmpty treats as empty, so no fragment is shown.
     */
    String currentType = "";

    /**
     * On API 23 and later, sets or clears SYSTEM_UI_FLAG_LIGHT_STATUS_BAR in the decor's
     * visibility bits and keeps the other bits. On older versions the call does nothing.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void setDarkStatusIcon(boolean bDark){
        //修改android的状态栏文字图标的颜色
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decor = this.getWindow().getDecorView();
            if (decor != null) {
                int ui = decor.getSystemUiVisibility();
                if (bDark) {
                    ui |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;//设置状态栏字体颜色为深色
                } else {
                    ui &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;//设置状态栏字体颜色为默认的浅色值
                }

                decor.setSystemUiVisibility(ui);
            }
        }
    }

    /**
     * Three cases by API level. On O and later, a light grey navigation bar with dark icons is set
     * through setNavigationBarColor. On Lollipop up to O, a status bar in R.color.tran is drawn
     * over a full-screen layout. Below Lollipop, translucent flags are used and
     * SystemBarTintManager tints both bars with R.color.tran.
     */
    private void setStatusBarTransparent() {
        //透明状态栏
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            setNavigationBarColor(0xfffafafa);
            setNavigationBarIconDark(true);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            //5.0以上版本可
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setStatusBarColor(getResources().getColor(com.qihoo360.transfer.R.color.tran));

        } else {
            //兼容android4.4系统
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);//底部导航栏
            SystemBarTintManager tintManager = new SystemBarTintManager(this);
            tintManager.setStatusBarTintEnabled(true);
            tintManager.setTintResource(com.qihoo360.transfer.R.color.tran);//设置statusbar颜色
            tintManager.setNavigationBarTintEnabled(true);
            tintManager.setNavigationBarTintResource(com.qihoo360.transfer.R.color.tran);

        }
    }

    /**
     * Clears the translucent flags, lays content out under the bars, and on O and later adds the
     * light navigation bar flag. It then makes the status bar transparent and the navigation bar
     * the given ARGB colour. It overwrites the whole visibility value, so it must run before
     * setNavigationBarIconDark and setDarkStatusIcon, which OR bits into that value.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void setNavigationBarColor(int color) {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        int systemUIFlags = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            systemUIFlags |= View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
        }
        getWindow().getDecorView().setSystemUiVisibility(systemUIFlags);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        getWindow().setStatusBarColor(Color.TRANSPARENT);
        getWindow().setNavigationBarColor(color);
    }

    /**
     * In this class it is called only from the O branch of setStatusBarTransparent, after
     * setNavigationBarColor.
     */
    public void setNavigationBarIconDark(boolean bDark){
        View decor = this.getWindow().getDecorView();
        int ui = decor.getSystemUiVisibility();

        if (bDark) {
            ui |= View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;//设置导航栏图标颜色为深色
        }else{
            ui &= ~View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;//设置导航栏图标颜色为默认的浅色值
        }

        decor.setSystemUiVisibility(ui);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        setStatusBarTransparent();//沉浸式实现，4.4以下版本无效
        setDarkStatusIcon(true);//状态栏字体颜色设置为深色，Android6.0+手机生效
        initNavBarView();
        btn_bottom = (Button) findViewById(R.id.btn_bottom);
        btn_bottom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The qualified super call goes straight to FragmentActivity's onBackPressed and
                // skips any override further down.
                FileChooseActivity.super.onBackPressed();
            }
        });
        ft = getSupportFragmentManager().beginTransaction();
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);

        // If the lookup throws, the error is logged and the title stays as initNavBarView set it.
        // A titleId of -1 from DataUtils falls back to the generic choose_file text after the
        // "choose" prefix.
        try {
            currentType = getIntent().getStringExtra("type");
            int titleId = DataUtils.getTitleIdWithType(currentType);
            if (titleId == -1) {
                titleId = R.string.choose_file;
            }
            String title = getString(R.string.choose) + getString(titleId);
            menu_title.setText(title);
        } catch (Throwable e) {
            Log.e(TAG, "[OnCreate]" + e);
        }


        showFragment();

        // Publishes this activity's callback so that TransferDataActivity can finish it on exit.
        // onDestroy clears it only if no later screen has replaced it.
        TransferDataActivity.listener = listener;
    }

    public TransferDataActivity.iExitConnect listener = new TransferDataActivity.iExitConnect() {
        @Override
        public void exitConnect() {
            finish();
        }
    };

    @Override
    protected void onDestroy() {
        if (TransferDataActivity.listener == listener) {
            TransferDataActivity.listener = null;
        }
        super.onDestroy();
    }

    /**
     * 初始化状态栏
     */
    private void initNavBarView() {
        menu_back = (RelativeLayout) findViewById(R.id.menu_back);
        menu_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        menu_title = (TextView) findViewById(R.id.menu_title);
        menu_title.setText(R.string.choose);
        menu_right = (RelativeLayout) findViewById(R.id.menu_right);
        menu_right.setVisibility(View.VISIBLE);
        menu_right.setOnClickListener(TouchAllSelect);
    }

    private View.OnClickListener TouchAllSelect = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            // A type outside the handled names does nothing. The casts hold because showFragment
            // created mFragment from the same currentType.
            if (!TextUtils.isEmpty(currentType)) {
                switch (currentType) {
                    case "ALBUM":
                    case "IMAGE":
                        ((ImageFragment) mFragment).selectAllViewTouch();
                        break;
                    case "VIDEO":
                        ((VideoFragment) mFragment).selectAllViewTouch();
                        break;
                    case "MUSIC":
                        ((MusicFragment) mFragment).selectAllViewTouch();
                        break;
                    case "AppFlash":
                    case "APP":
                        ((AppFragment) mFragment).selectAllViewTouch();
                        break;
                }
            }
        }

    };


    private void showFragment() {

        if (!TextUtils.isEmpty(currentType)) {
            switch (currentType) {
                case "ALBUM":
                case "IMAGE":
                    displayImageListFragment();
                    break;
                case "VIDEO":
                    displayVideoListFragment();
                    break;
                case "MUSIC":
                    displayAudioListFragment();
                    break;
                case "AppFlash":
                case "APP":
                    displayAppListFragment();
                    break;
            }
        }

    }

    /**
     * This method and the three below it create mFragment only if none exists yet. Each then puts
     * it in place of whatever is in right_frag and commits the shared transaction ft.
     */
    private void displayImageListFragment() {
        if (mFragment == null)
            mFragment = new ImageFragment();
        ft.replace(R.id.right_frag, mFragment);
        ft.commit();
    }

    private void displayVideoListFragment() {
        if (mFragment == null)
            mFragment = new VideoFragment();
        ft.replace(R.id.right_frag, mFragment);
        ft.commit();
    }

    private void displayAudioListFragment() {
        if (mFragment == null) {
            mFragment = new MusicFragment();
        }
        ft.replace(R.id.right_frag, mFragment);
        ft.commit();
    }

    private void displayAppListFragment() {
        if (mFragment == null) {
            mFragment = new AppFragment();
        }
        ft.replace(R.id.right_frag, mFragment);
        ft.commit();
    }

}
