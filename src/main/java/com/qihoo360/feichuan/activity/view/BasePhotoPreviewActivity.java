/*
 * Shows a swipeable full-screen preview of image files. onCreate reads the starting index from the
 * "position" extra and takes the list object held in DataCenter's fileInfos, then bindData
 * attaches the pager adapter and jumps to that index. The adapter builds one PhotoPreview per page
 * from each file's savePath. onPageSelected keeps current, the title and the counter in step, and
 * tapping a photo slides the top bar out of view or back.
 */
package com.qihoo360.feichuan.activity.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.LinearInterpolator;
import android.widget.RelativeLayout;
import android.widget.TextView;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;

import com.qihoo360.feichuan.engine.DataCenter;
import com.qihoo360.feichuan.model.History_FileInfo;
import com.qihoo360.feichuan.util.AnimationUtil;
import com.qihoo360.transfer.R;

import java.util.ArrayList;
import java.util.List;

public class BasePhotoPreviewActivity extends Activity implements ViewPager.OnPageChangeListener, View.OnClickListener {
	/**
	 * True while the top bar is slid up; each photo tap flips it.
	 */
	protected boolean isUp = false;
	/**
	 * Zero-based index of the page on screen, taken from the intent and then from each page
	 * selection.
	 */
	protected int current;
	protected List<History_FileInfo> photos = new ArrayList<History_FileInfo>();
	private ViewPager mViewPager;
	private PagerAdapter mPagerAdapter = new PagerAdapter() {
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public int getCount() {
			// A null list gives an empty pager instead of failing.
			return photos == null ? 0 : photos.size();
		}

		@Override
		public View instantiateItem(ViewGroup container, int position) {
			PhotoPreview preview = new PhotoPreview(getApplicationContext());
			((ViewPager) container).addView(preview);
			// The pager also builds neighbouring pages, so only the page at current sets the
			// title; other pages get their title in onPageSelected.
			if (position == current) title.setText(photos.get(position).fileName);
			preview.loadImage("file://" + photos.get(position).savePath);
			preview.setOnClickListener(photoItemClickListener);
			return preview;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
	};

	private TextView tvPercent;
	private RelativeLayout layoutTop, btnBack;
	
	private TextView title;

	protected void bindData() {
		mViewPager.setAdapter(mPagerAdapter);
		// Must follow setAdapter, since the pager ignores an index while it has no adapter.
		mViewPager.setCurrentItem(current);
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		current = position;
		title.setText(photos.get(position).fileName);
		updatePercent();
	}

	// Toggles the top bar by sliding it up or back down
	private View.OnClickListener photoItemClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (!isUp) {
				AnimationUtil animationUtil = new AnimationUtil(getApplicationContext(), R.anim.translate_up);
				// Fill-after keeps the bar at its end position once the animation finishes.
				animationUtil.setInterpolator(new LinearInterpolator()).setFillAfter(true).startAnimation(layoutTop);
				isUp = true;
			} else {
				AnimationUtil animationUtil = new AnimationUtil(getApplicationContext(), R.anim.translate_down_current);
				animationUtil.setInterpolator(new LinearInterpolator()).setFillAfter(true).startAnimation(layoutTop);
				isUp = false;
			}
		}
	};

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_back_app) {
			this.finish();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_photopreview);
		layoutTop = (RelativeLayout) findViewById(R.id.layout_top_app);
		btnBack = (RelativeLayout) findViewById(R.id.btn_back_app);
		tvPercent = (TextView) findViewById(R.id.tv_percent_app);
		mViewPager = (ViewPager) findViewById(R.id.vp_base_app);
		btnBack.setOnClickListener(this);
		mViewPager.setOnPageChangeListener(this);
		title = (TextView)findViewById(R.id.photo_title);

		this.overridePendingTransition(R.anim.activity_alpha_action_in, 0);

		Intent intent = getIntent();
		// Without the key, the preview opens on the first photo.
		current = intent.getExtras().getInt("position", 0);

		photos = DataCenter.getInstance().fileInfos;

		// The counter is one-based, so current 2 with five photos shows "3/5".
		updatePercent();
		bindData();
	}

	protected void updatePercent() {
		// With no photos the counter keeps its layout text.
		if (photos != null && photos.size() > 0)
			tvPercent.setText((current + 1) + "/" + photos.size());
	}
}
