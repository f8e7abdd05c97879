/*
 * Shows a swipeable full-screen preview of one album's images, lets the user toggle a selected
 * flag on each image, and slides the top bar away or back on a tap. onCreate reads the start
 * position and album name from the intent extras and takes that album's list from DataCenter's
 * allImageListMap. It then refreshes the counter and check mark and binds the pager. The fields
 * photos and current are shared state: onPageSelected moves current, and updatePercent and the
 * check-mark click both work on the image at current.
 */
package com.qihoo360.feichuan.activity.view;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qihoo360.feichuan.R;
import com.qihoo360.feichuan.business.media.model.ImageInfo;
import com.qihoo360.feichuan.engine.DataCenter;
import com.qihoo360.feichuan.util.AnimationUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片预览
 */
public class BasePhotoPreviewForSelectedActivity extends Activity implements OnPageChangeListener, OnClickListener {
    private ViewPager mViewPager;
    /**
     * Replaced in onCreate by the list stored in DataCenter, so selection flags written here land
     * on the ImageInfo objects held in that shared list.
     */
    protected List<ImageInfo> photos = new ArrayList<ImageInfo>();
    /**
     * Index of the page on screen; it starts from the "position" extra and is updated by
     * onPageSelected.
     */
    protected int current;
    RelativeLayout layoutTop;
    /**
     * True while the top bar is moved out of view; each tap on a photo flips it.
     */
    protected boolean isUp;
    TextView title;
    private RelativeLayout btnBack;
    private TextView tvPercent;
    private ImageView imageCheck;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_photo_preview);
        layoutTop = (RelativeLayout) findViewById(R.id.layout_top);
        btnBack = (RelativeLayout) findViewById(R.id.btn_back);
        tvPercent = (TextView) findViewById(R.id.tv_photo_precent);
        mViewPager = (ViewPager) findViewById(R.id.photo_pager);
        imageCheck = (ImageView) findViewById(R.id.im_check);
        imageCheck.setOnClickListener(this);
        btnBack.setOnClickListener(this);
        mViewPager.setOnPageChangeListener(this);
        title = (TextView) findViewById(R.id.title);
        overridePendingTransition(R.anim.activity_open, 0);

        current = getIntent().getExtras().getInt("position", 0);
        String albumName = getIntent().getExtras().getString("album", "");

        // May be null when the map has no entry for albumName; getCount and updatePercent both
        // check for that, giving an empty pager and no counter.
        photos = DataCenter.getInstance().allImageListMap.get(albumName);
        updatePercent();
        bindData();
    }

    protected void bindData() {
        mViewPager.setAdapter(mPagerAdapter);
        // Called after setAdapter so the pager has pages to move to; opening at position 4 of 10
        // shows the fifth image and "5/10".
        mViewPager.setCurrentItem(current);
    }

    /**
     * Builds one PhotoPreview per page on demand; the pager keeps only nearby pages and hands the
     * rest back to destroyItem.
     */
    private PagerAdapter mPagerAdapter = new PagerAdapter() {

        @Override
        public int getCount() {
            return photos == null ? 0 : photos.size();
        }

        @Override
        public View instantiateItem(ViewGroup container, final int position) {
            PhotoPreview photoPreview = new PhotoPreview(getApplicationContext());
            ((ViewPager) container).addView(photoPreview);
            // The pager also creates neighbouring pages, so only the page matching current sets
            // the title; later title changes come from onPageSelected.
            if (position == current) title.setText(photos.get(position).fileName);
            photoPreview.loadImage("file://" + photos.get(position).filePath);
            photoPreview.setOnClickListener(photoItemClickListener);
            return photoPreview;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Works because instantiateItem returns the view itself as the page key, matching
            // isViewFromObject.
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

    };

    OnClickListener photoItemClickListener = new OnClickListener() {

        @Override
        public void onClick(View view) {
            // setFillAfter keeps the bar at the animation's end position, so it stays hidden or
            // shown until the next tap.
            if (!isUp) {
                new AnimationUtil(getApplicationContext(),
                        R.anim.layout_move_out_to_top).setInterpolator(
                        new LinearInterpolator()).setFillAfter(true)
                        .startAnimation(layoutTop);

                isUp = true;
            } else {
                new AnimationUtil(getApplicationContext(),
                        R.anim.layout_move_in_from_top).setInterpolator(
                        new LinearInterpolator()).setFillAfter(true)
                        .startAnimation(layoutTop);

                isUp = false;
            }
        }
    };

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_back) {
            finish();
        } else if (v.getId() == R.id.im_check) {
            // The flag is computed from the view's state before the toggle on the next line, so
            // both end up equal: an unchecked view makes selected true and then becomes checked.
            photos.get(current).selected = !v.isSelected();
            v.setSelected(v.isSelected() ? false : true);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // current must be updated before updatePercent, which reads the image at that index.
        current = position;
        title.setText(photos.get(position).fileName);
        updatePercent();
    }

    protected void updatePercent() {

        if (photos != null && photos.size() > 0) {
            // The counter is 1-based: current 0 in a list of 12 shows "1/12". The check mark is
            // re-read from the stored flag, so it stays correct after swiping back to an image.
            tvPercent.setText((current + 1) + "/" + photos.size());
            ImageInfo info = photos.get(current);
            imageCheck.setSelected(info.selected);

        }
    }
}
