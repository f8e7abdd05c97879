/*
 * Shows two tabs, received files and receive history, in a ViewPager whose titles come from
 * mTabList and whose pages come from TestAdapter. The starting tab comes from
 * FastTransferApplication's getShowWhichRecvPage. The adapter keeps a reference to the history
 * fragment it creates, so onResume can refresh that list. onResume also clears DataCenter's
 * showRedPoint flag each time the screen comes back. The status bar helpers are defined here
 * because the class extends FragmentActivity directly.
 */
package com.qihoo360.feichuan.activity;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qihoo360.feichuan.FastTransferApplication;
import com.qihoo360.feichuan.R;
import com.qihoo360.feichuan.activity.fragment.RecvedFileFragment;
import com.qihoo360.feichuan.activity.fragment.RecvedHistroyFragment;
import com.qihoo360.feichuan.engine.DataCenter;
import com.qihoo360.feichuan.ui.engine.SystemBarTintManager;
import com.qihoo360.qiku.android.tab.tabanimation.ScrollTabPageIndicator;
import com.qihoo360.transfer.util.QdasUtil;

import java.util.ArrayList;
import java.util.List;

public class ReceivedActivity extends FragmentActivity {
	/**
	 * Tab titles. Its size drives TestAdapter.getCount, so entries must line up with getItem:
	 * index 0 is files and any other index is history.
	 */
	List<String> mTabList = new ArrayList<String>();
	private ViewPager viewPager;
	private ScrollTabPageIndicator mScrollTabPageIndicator;
	private LayoutInflater inflate;
    private RelativeLayout backButton = null;
    /**
     * Set only when the pager creates page 1 and null until then, which is why onResume checks it.
     */
    RecvedHistroyFragment histroyFragment;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_received);
		setStatusBarTransparent();
		setDarkStatusIcon(true);
		//tab titles
		mTabList.add(getString(R.string.received_files));
		mTabList.add(getString(R.string.received_history)); 

		viewPager = (ViewPager) findViewById(R.id.main_viewPager);
		mScrollTabPageIndicator = (ScrollTabPageIndicator) findViewById(R.id.feichuan_indicator);
        backButton = (RelativeLayout)findViewById(R.id.back_lay);
        TextView head_name = (TextView)findViewById(R.id.head_name);
        head_name.setText(getString(R.string.received_history));
        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ReceivedActivity.this.finish();
            }
        });
        viewPager.setAdapter(new TestAdapter(
                getSupportFragmentManager()));
		mScrollTabPageIndicator.setViewPager(viewPager);
		mScrollTabPageIndicator.setTextSize(14);
        // With two pages, a limit of 2 keeps both fragments alive, so switching tabs does not
        // recreate either one.
        viewPager.setOffscreenPageLimit(2);
        int whichPage = FastTransferApplication.getInstance().getShowWhichRecvPage();
        // ViewPager clamps an out-of-range index into 0 to 1.
        viewPager.setCurrentItem(whichPage, true);
	}
	
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public void setDarkStatusIcon(boolean bDark) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {   // android version >=6.0
            View decor = getWindow().getDecorView();
            if (decor != null) {
                int ui = decor.getSystemUiVisibility();
                if (bDark) {
                    ui |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                } else {
                    ui &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                }
                decor.setSystemUiVisibility(ui);
            }
        }
	}

	/**
	 * On API 21 and above, content is laid out under a white status bar. Below that, the status
	 * and navigation bars are marked translucent and both are tinted white with
	 * SystemBarTintManager.
	 */
	public void setStatusBarTransparent() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // android version >= 5.0
            Window window = this.getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // This replaces every system UI flag, including the light-status-bar bit, so onCreate
            // must call it before setDarkStatusIcon.
            window.getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.white));
        } else {
            this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            this.getWindow().addFlags(
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);

            SystemBarTintManager tintManager = new SystemBarTintManager(this);
            tintManager.setStatusBarTintEnabled(true);
            tintManager.setTintResource(R.color.white);
            tintManager.setNavigationBarTintEnabled(true);
            tintManager.setNavigationBarTintResource(R.color.white);
        }
    }

	/**
	 * Supplies page fragments by position. FragmentPagerAdapter calls getItem only when no
	 * fragment exists yet for that position, so each page is normally built once.
	 */
	public class TestAdapter extends FragmentPagerAdapter {

		public TestAdapter(FragmentManager fragmentManager) {
			super(fragmentManager);
		}


        @Override
        public Fragment getItem(int position) {
            Fragment fragment;
            if (position == 0) {
                fragment = new RecvedFileFragment();
            } else {
                histroyFragment = new RecvedHistroyFragment();
                fragment = histroyFragment;
            }
            return fragment;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mTabList.get(position);
        }

        @Override
        public int getCount() {
            return mTabList.size();
        }
    }
	
	@Override
	protected void onResume() {
		super.onResume();
        QdasUtil.onResume(this);
        // Opening this screen clears the unread flag held in DataCenter.
        DataCenter.getInstance().showRedPoint = false;
        if (histroyFragment != null){
            histroyFragment.updateListView();
        }
	}
	
	@Override
	protected void onPause() {
        // Paired with QdasUtil.onResume in onResume.
        QdasUtil.onPause(this);
		super.onPause();
		
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();

	}

}
