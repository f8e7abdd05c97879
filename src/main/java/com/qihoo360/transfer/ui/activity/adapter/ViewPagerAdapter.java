/*
 * Pages a ViewPager through a list of ready-made views. Each page object is the view itself, so
 * isViewFromObject compares identity. instantiateItem adds the view at index 0, and destroyItem
 * removes the view at the given position. pages must be assigned before the pager calls getCount.
 */
package com.qihoo360.transfer.ui.activity.adapter;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.List;

public class ViewPagerAdapter extends PagerAdapter{
	List pages;
	@Override
	public int getCount() {
		return this.pages.size();
	}

	@Override
	public boolean isViewFromObject(View v, Object o) {		
		return v == o;
	}
	
	@Override
    public void destroyItem(View container, int position, Object object)
    {
        ((ViewPager) container).removeView((View)pages.get(position));
    }
	
	@Override
	public Object instantiateItem(View container, int position){
        ((ViewPager)container).addView((View)this.pages.get(position), 0);
        return pages.get(position);
	}
}
