/*
 * Shows a full-screen, swipeable gallery of screenshots from the URL list passed in the launching
 * intent, opening at the requested index, with a row of dot indicators below it.
 * initPackageViewIndicatorData builds one ImageView and one dot per URL in the same order, so a
 * pager position and a dot index always refer to the same screenshot. The adapter only attaches
 * and detaches those pre-built views. onPageSelected moves the lit dot, using oldPosition to find
 * the previous one. Tapping any screenshot or the back icon closes the activity.
 */
package com.os360.dotstub.ui;

import com.qihoo360.feichuan.activity.BaseActivity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.os360.dotstub.R;
import com.qihoo360.qikulog.Log;

import java.util.ArrayList;
import java.util.List;

public class DownloadAppInfoDetailScreenshotActivity extends BaseActivity implements ViewPager.OnPageChangeListener {

    private static final String TAG = "DownloadAppInfoDetailScreenshotActivity";
    private ViewPager mViewPager;
    private ImageView backButton;
    private LinearLayout mLinearLayout;
    List<ImageView> mImageList = new ArrayList<ImageView>();
    private List<String> mImageUrlList = new ArrayList<String>();

    private int index = 0;
    private MyAdapter viewAdapter;
    private int oldPosition = 0;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.down_app_details_screenshot_activity);
        setStatusBarTransparent();
        setDarkStatusIcon(true);
        Intent intent = getIntent();
        // The list from the "urls" extra replaces the empty default list, so page count and dot
        // count both follow it.
        mImageUrlList = intent.getStringArrayListExtra("urls");
        // Index defaults to 0 when the extra is absent.
        index = intent.getIntExtra("index", 0);
        initView();
    }


    private void initView() {
        backButton = (ImageView) findViewById(R.id.dot_stub_back_icon);
        mViewPager = (ViewPager) findViewById(R.id.detail_screenshot_viewpager);
        mLinearLayout = (LinearLayout) findViewById(R.id.detail_screenshot_main_linear);
        initPackageViewIndicatorData();
        viewAdapter = new MyAdapter();
        mViewPager.setAdapter(viewAdapter);
        mViewPager.setPageMargin(dp2px(0));
        // All pages are pre-built and kept in mImageList, so this only controls how many
        // neighbours on each side stay attached to the pager.
        mViewPager.setOffscreenPageLimit(3);
        //设置监听页面切换
        mViewPager.addOnPageChangeListener(this);
        // The listener is added first so that a non-zero start index reaches onPageSelected and
        // lights its dot. With index 0 no selection change fires, so the dot is lit here.
        mViewPager.setCurrentItem(index);
        // With an empty URL list there are no dots, and getChildAt would return null inside
        // onPageSelected, so the call is skipped.
        if (mLinearLayout.getChildCount() > 0) {
            onPageSelected(mViewPager.getCurrentItem());
        }

        //返回
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initPackageViewIndicatorData() {
        for (final String data : mImageUrlList) {
            //创建imageView
            ImageView image = new ImageView(this);
            // Each page is 300x535 dp. Because the page margin is 0, the 12dp right padding is
            // what separates neighbouring screenshots.
            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(dp2px(300), dp2px(535));
            image.setLayoutParams(lp);
            image.setPadding(0, 0, dp2px(12), 0);
            image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            // The image is added before its dot is created, so size() already counts the current
            // entry; that is why the dot check below compares against 1.
            mImageList.add(image);
            // A load failure is only logged and the loop goes on, so the dot is still added and
            // image and dot indices stay aligned.
            try {
                DisplayImageOptions options = new DisplayImageOptions.Builder()
                        .cacheInMemory(true)
                        .cacheOnDisk(true)
                        .showImageOnLoading(R.drawable.change_nothing).build();
                ImageLoader.getInstance().displayImage(data, image, options);
            } catch (Exception e) {
                Log.e(TAG, "[ImageLoader][Exception]" + e);
                try {
                    DisplayImageOptions options = new DisplayImageOptions.Builder()
                            .cacheInMemory(true)
                            .cacheOnDisk(true)
                            .showImageOnLoading(R.drawable.change_nothing).build();
                    ImageLoader.getInstance().displayImage(data, image, options);
                } catch (Exception e1) {
                    Log.e(TAG, "[ImageLoader][Exception][innerError]" + e1);
                }
            }

            //创建小圆点
            View view = new View(this);
            view.setBackgroundResource(R.drawable.view_indicator_selector);
            // Dots start disabled; the enabled state marks the current page and is toggled only by
            // onPageSelected.
            view.setEnabled(false);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(dp2px(6), dp2px(6));
            // Every dot after the first gets a 12dp left gap.
            if (mImageList.size() > 1) {
                layoutParams.leftMargin = dp2px(12);
            }
            mLinearLayout.addView(view, layoutParams);

        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // oldPosition starts at 0, so the first call disables dot 0, which is already off. Moving
        // from page 2 to 3 disables dot 2 and enables dot 3.
        mLinearLayout.getChildAt(oldPosition).setEnabled(false);
        mLinearLayout.getChildAt(position).setEnabled(true);
        oldPosition = position;
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * applyDimension multiplies by the screen density and the cast truncates: at density 3.0, 12
     * gives 36 px; at 1.5, 6 gives 9 px.
     */
    private int dp2px(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    /**
     * Serves the views held in mImageList instead of inflating new ones. Because each view is its
     * own key object, isViewFromObject is an identity check. destroyItem only detaches a view,
     * which stays in the list and is reattached without loading its image again.
     */
    class MyAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return mImageList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView imageView = mImageList.get(position);
            container.addView(imageView);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(mImageList.get(position));
        }
    }

}
