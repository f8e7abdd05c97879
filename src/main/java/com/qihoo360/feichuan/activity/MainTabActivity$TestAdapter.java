package com.qihoo360.feichuan.activity;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.qihoo360.feichuan.activity.fragment.AppFragment;
import com.qihoo360.feichuan.activity.fragment.FileFragment;
import com.qihoo360.feichuan.activity.fragment.ImageFragment2;
import com.qihoo360.feichuan.activity.fragment.MusicFragment;
import com.qihoo360.feichuan.activity.fragment.VideoFragment;

/**
 * 每个Fragment对应一个页面
 */
public class MainTabActivity$TestAdapter extends FragmentPagerAdapter
{
	final MainTabActivity activity;

	public MainTabActivity$TestAdapter(MainTabActivity activity, FragmentManager fm)
	{
		super(fm);
		this.activity = activity;
	}

	@Override
	public Fragment getItem(int i)
	{
		Fragment fragment = null;
		// Only positions 0 to 4 have fragments; getCount follows mTabList, so a sixth title would
		// give a null fragment.
		if (i == 0)
		{
			fragment = new AppFragment();
		}
		else if(i == 1)
		{
			fragment = new ImageFragment2();
		}
		else if(i == 2)
		{
			fragment = new VideoFragment();
		}
		else if(i == 3)
		{
			fragment = new MusicFragment();
		}
		else if(i == 4)
		{
			// Also kept on the activity; each time page 4 is created, the stored fragment is
			// replaced.
			activity.fileFragment = new FileFragment();
			fragment = activity.fileFragment;
		}
		
		return fragment;
	}

	@Override
	public CharSequence getPageTitle(int position)
	{
		return activity.mTabList.get(position);//页面标题
	}

	@Override
	public int getCount()
	{
		return activity.mTabList.size();//页面数量
	}
}
