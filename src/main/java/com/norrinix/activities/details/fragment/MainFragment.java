/*
 * Shows the details page for one app, which arrives as a parcelable in the fragment arguments.
 * After binding views, the fragment fills in the name, slogan, introduction, developer, icon,
 * download-count text and a horizontal screenshot strip, and wires the summary expand/collapse,
 * the download button and a scroll watcher that tells the hosting AppDetailsActivity to animate
 * its header. It then fetches fuller details and a recommendation list off the main thread with
 * RxJava, refilling the page or showing a four-column grid when they arrive. The context is cast
 * to AppDetailsActivity in several places, so the fragment must be hosted by that activity. On
 * destroy it clears ad info by uuid for the main app and each recommended app.
 */
package com.norrinix.activities.details.fragment;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.norrinix.activities.details.AppDetailsActivity;
import com.norrinix.activities.details.adapter.AppGridAdapter;
import com.norrinix.activities.details.adapter.AppScreenShotAdapter;
import com.norrinix.activities.details.appinfo.AppDetailsLoader;
import com.norrinix.activities.details.appinfo.DownloadTextFormatter;
import com.norrinix.activities.details.listener.SingleItemClickListener;
import com.norrinix.activities.details.widget.progressButton.ProgressButton;
import com.norrinix.activities.details.widget.progressButton.ProgressButtonController;
import com.norrinix.aidl.AppDetails;
import com.norrinix.aidl.ILoadAppCallback;
import com.norrinix.aidl.InterfaceContext;
import com.norrinix.common.keyguard.Logger;
import com.norrinix.loader.R;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class MainFragment extends Fragment {

    private static final String TAG = "MainFragment";

    /**
     * Summary line limits: clicking the unfold layout switches summaryView between these two
     * values.
     */
    private static final int EXPANDED_MAX_LINES = 50;
    private static final int COLLAPSED_MAX_LINES = 2;

    /**
     * Set to the hosting activity in onCreate; the async callbacks check it for null before
     * emitting results.
     */
    Context context;
    AppDetails appDetails;
    ScrollView scrollView;
    private LinearLayout unfoldLayout;
    TextView unfoldText;
    ImageView unfoldIcon;
    TextView summaryView;
    ProgressButton downloadButton;
    LinearLayout recommendLayout;
    TextView appNameView;
    TextView activeView;
    private ImageView appIconView;
    private TextView singleWordView;
    private TextView developerView;
    private RecyclerView screenshotList;
    private RecyclerView recommendList;

    /**
     * Starts false, so the summary begins in its collapsed state; only the unfold click listener
     * flips it.
     */
    boolean summaryExpanded;
    /**
     * Starts true, so the first header animation is sent to the activity only when the name
     * scrolls out of view.
     */
    boolean nameVisible = true;
    /**
     * Holds the recommendations currently shown, so onDestroy can remove the ad info of each one
     * by uuid.
     */
    List<AppDetails> recommendApps = new ArrayList<>();
    /**
     * Stays null until recommendations arrive, which is why onResume checks it.
     */
    private AppGridAdapter gridAdapter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.frg_app_details_main, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Bundle bundle = getArguments();
        if (bundle != null) {
            // The bundle needs a class loader that can find AppDetails before getParcelable can
            // rebuild it.
            bundle.setClassLoader(AppDetails.class.getClassLoader());
            appDetails = bundle.getParcelable("intent_app_details");
            // Order matters: bindViews fills the view fields every later step uses, and
            // autoDownload runs last, once the download button is bound. If there are no details,
            // no views are bound, and the later lifecycle methods guard on appDetails and
            // gridAdapter.
            if (appDetails != null) {
                bindViews(view);
                updateContent();
                loadPackageData();
                autoDownload();
            } else {
                Logger.error(TAG, "appDetails is null");
            }
        } else {
            Logger.error(TAG, "bundle is null");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each time the fragment resumes, the button state is rebuilt from appDetails, so it
        // matches the app's current status.
        if (appDetails != null) {
            // check app status
            updateDownloadButton();
        }
        // reload app list
        if (gridAdapter != null) {
            // Redraws the existing recommendation items without loading new data.
            gridAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // remove main ad info
        if (appDetails != null) {
            // appDetails may be null if the arguments were missing, in which case no main ad info
            // is cleared.
            InterfaceContext.getInstance(context).clearAdInfoView(appDetails.getUuid());
        }

        // remove recommend app ad info
        for (AppDetails app : recommendApps) {
            InterfaceContext.getInstance(context).removeLoaderAdInfo(app.getUuid());
        }
    }

    private void bindViews(View view) {
        appIconView = (ImageView) view.findViewById(R.id.details_app_icon);
        appNameView = (TextView) view.findViewById(R.id.details_app_name);
        singleWordView = (TextView) view.findViewById(R.id.details_app_one_word);
        activeView = (TextView) view.findViewById(R.id.app_active);
        screenshotList = (RecyclerView) view.findViewById(R.id.recycler_app_screenshot);
        unfoldText = (TextView) view.findViewById(R.id.text_unfold_fold);
        unfoldIcon = (ImageView) view.findViewById(R.id.image_unfold_fold);
        summaryView = (TextView) view.findViewById(R.id.text_summary_content);
        developerView = (TextView) view.findViewById(R.id.text_developer_content);
        recommendList = (RecyclerView) view.findViewById(R.id.recycler_recommend_app);
        recommendLayout = (LinearLayout) view.findViewById(R.id.layout_recommend_app_details);
        unfoldLayout = (LinearLayout) view.findViewById(R.id.unfold_fold_summary);
        downloadButton = (ProgressButton) view.findViewById(R.id.details_app_download_progress);
        scrollView = (ScrollView) view.findViewById(R.id.scroll_view_app_details);
    }

    /**
     * Runs once from onViewCreated and again from refreshAfterLoad after the full details load, so
     * every fill step re-reads appDetails.
     */
    final void updateContent() {
        fillContent();
        updateDownloadButton();
    }

    private void fillContent() {
        bindAppInfo();

        loadIcon();

        loadActiveText();

        setupScreenshots();

        setupUnfoldButton();

        setupDownloadButton();

        setupScrollListener();
    }

    private void bindAppInfo() {
        // app name
        String name = appDetails.getAppName();
        // An empty name keeps the layout's default text and leaves the activity's title alone.
        if (!TextUtils.isEmpty(name)) {
            ((AppDetailsActivity) context).setAppName(name);
            appNameView.setText(name);
        }

        // one word
        String oneWord = appDetails.getSingleWord();
        // An empty slogan hides the view, and its text is reset so a refill does not leave stale
        // text behind.
        boolean hasWord = !TextUtils.isEmpty(oneWord);
        singleWordView.setVisibility(hasWord ? View.VISIBLE : View.GONE);
        singleWordView.setText(hasWord ? oneWord : "");

        // summary text
        String text = appDetails.getIntroduction();
        // Empty introduction or developer values leave whatever text the view already shows.
        if (!TextUtils.isEmpty(text)) {
            summaryView.setText(text);
        }

        // developer
        String developer = appDetails.getCorpName();
        if (!TextUtils.isEmpty(developer)) {
            developerView.setText(developer);
        }
    }

    private void loadIcon() {
        RequestOptions options = new RequestOptions();
        // The request is sized to the icon view's current width and height, centre-cropped and
        // then given corners of radius 6 px. A plain colour drawable is shown while the image
        // loads.
        options.override(appIconView.getWidth(), appIconView.getHeight());
        options.transform(new MultiTransformation<>(
                new CenterCrop(), new RoundedCorners(6))
        );
        options.placeholder(ContextCompat.getDrawable(context, R.color.image_empty));

        Glide.with(context)
                .load(appDetails.getIconUrl())
                .apply(options)
                .into(appIconView);
    }

    /**
     * The download-count text is formatted on the computation scheduler and applied on the main
     * thread. An empty result hides activeView.
     */
    private void loadActiveText() {
        Observable
                .create(new ObservableOnSubscribe<String>() {
                    @Override
                    public void subscribe(ObservableEmitter<String> emitter) {
                        emitter.onNext(DownloadTextFormatter.formatDownloadTimes(context.getApplicationContext(), appDetails));
                    }
                })
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String text) {
                        boolean hasText = !TextUtils.isEmpty(text);
                        activeView.setVisibility(hasText ? View.VISIBLE : View.GONE);
                        activeView.setText(hasText ? text : "");
                    }
                });
    }

    private void setupScreenshots() {
        // load screen shot data
        String screenShot = appDetails.getIntroductionImg();
        if (!TextUtils.isEmpty(screenShot)) {
            // The regex splits on either ';' or '|', so "a.png;b.png|c.png" yields three
            // screenshot URLs.
            final String[] array = screenShot.split(";|\\|");
            if (array != null && array.length > 0) {
                // set manager
                LinearLayoutManager manager = new LinearLayoutManager(context);
                manager.setOrientation(LinearLayoutManager.HORIZONTAL);
                screenshotList.setLayoutManager(manager);
                screenshotList.setHasFixedSize(true);

                // The adapter gets a spacer header and footer around the screenshots, so adapter
                // positions are offset by one.
                AppScreenShotAdapter adapter = new AppScreenShotAdapter(context, array);
                Resources resources = getResources();
                float margin = resources.getDimension(R.dimen.layout_margin);
                // The header spacer is one layout margin wide. The footer is that margin minus the
                // screenshot gap dimension.
                adapter.setHeaderView(createSpacer((int) margin));
                adapter.setFooterView(
                        createSpacer((int) (margin - resources.getDimension(R.dimen.app_screen_short_gap)))
                );
                screenshotList.setAdapter(adapter);

                // set listener
                screenshotList.addOnItemTouchListener(new SingleItemClickListener(
                        screenshotList, new SingleItemClickListener.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        // Position 0 is the header spacer, so tapping position 1 opens screenshot
                        // 0. The header (index -1) and the footer (index array.length) fall
                        // outside the range and are ignored.
                        int index = position - 1;
                        if (index >= 0 && index < array.length) {
                            ((AppDetailsActivity) context).showScreenShots(array, index);
                        }
                    }

                    @Override
                    public void onItemLongClick(View view, int position) {
                    }
                }));
            }
        }
    }

    private void setupUnfoldButton() {
        // summary text
        unfoldLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Label, arrow icon and line limit switch together, between 50 lines expanded and
                // 2 lines collapsed.
                summaryExpanded = !summaryExpanded;
                unfoldText.setText(getString(summaryExpanded ? R.string.pack_up : R.string.unfold_more));
                unfoldIcon.setImageResource(summaryExpanded ? R.drawable.cf_ic_arrows_packup : R.drawable.cf_ic_arrows_more);
                summaryView.setMaxLines(summaryExpanded ? EXPANDED_MAX_LINES : COLLAPSED_MAX_LINES);
            }
        });
    }

    private void setupDownloadButton() {
        // set download button
        downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The page is scrolled to the bottom first. Then a new controller for the same
                // button and app handles the click, with false where autoDownload passes true.
                scrollToBottom();
                ProgressButtonController controller = new ProgressButtonController(
                        context.getApplicationContext(), downloadButton, appDetails, false);
                controller.onClickProgressButton(context, false);
            }
        });
    }

    private void setupScrollListener() {
        // This listener on the name view's tree fires on any scroll in the window. animateHeader
        // is called only when visibility actually changes, so the header animates once per
        // crossing, not on every scroll event.
        appNameView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                boolean visible = isViewVisible(appNameView);
                if (nameVisible != visible) {
                    // show or hide full header
                    nameVisible = visible;
                    ((AppDetailsActivity) context).animateHeader(nameVisible);
                }
            }
        });
    }

    /**
     * Builds a blank item of the given pixel width and full parent height, used as header and
     * footer padding in the screenshot strip.
     */
    private View createSpacer(int width) {
        View view = new View(context);
        RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(
                width, ViewGroup.LayoutParams.MATCH_PARENT);
        view.setLayoutParams(params);
        return view;
    }

    /**
     * getLocalVisibleRect returns false once the view is fully clipped, such as when it has
     * scrolled off screen. That result drives the header animation.
     */
    final boolean isViewVisible(View view) {
        Point point = getScreenSize();
        view.getLocationInWindow(new int[2]);
        return view.getLocalVisibleRect(new Rect(0, 0, point.x, point.y));
    }

    private Point getScreenSize() {
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // Screen size is taken in pixels from the display metrics.
        return new Point(metrics.widthPixels, metrics.heightPixels);
    }

    private void autoDownload() {
        // The auto-download flag drives the same controller path as a tap, with true as the second
        // argument and no scroll to the bottom.
        if (appDetails.isAutoDownload()) {
            // auto download app
            ProgressButtonController controller = new ProgressButtonController(
                    context.getApplicationContext(), downloadButton, appDetails, false);
            controller.onClickProgressButton(context, true);
        } else {
            Logger.debug(TAG, "autoDownloadApp. not auto download");
        }
    }

    private void loadPackageData() {
        // Both loads key on the package name. When it is empty neither runs, and the
        // recommendation section keeps its layout-default visibility.
        if (!TextUtils.isEmpty(appDetails.getPackageName())) {
            // load app details
            loadAppDetails();

            // load recommend apps
            loadRecommendApps();
        } else {
            Logger.error(TAG, "pkgName is null");
        }
    }

    private void loadAppDetails() {
        // The loader and the recommendation service get the application context, not the activity.
        final Context ctx = context.getApplicationContext();
        Observable
                .create(new ObservableOnSubscribe<Boolean>() {
                    @Override
                    public void subscribe(final ObservableEmitter<Boolean> emitter) {
                        // load details
                        AppDetailsLoader.fetch(ctx, appDetails, new AppDetailsLoader.FetchCallback() {
                            @Override
                            public void onSuccess() {
                                // A result is emitted only while the fragment is still attached
                                // and not being removed. Otherwise nothing reaches
                                // refreshAfterLoad, and a failure only logs, leaving the first
                                // content in place.
                                if (context != null
                                        && !isDetached() && isAdded() && !isRemoving()) {
                                    // activity still alive
                                    emitter.onNext(true);
                                } else {
                                    Logger.error(TAG, "loadAppDetails activity is invalid");
                                }
                            }

                            @Override
                            public void onFailure(String errMsg) {
                                Logger.error(TAG, "loadAppDetails failed, pkgName: " + appDetails.getPackageName()
                                        + " error msg: " + errMsg);
                            }
                        });
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean result) {
                        refreshAfterLoad(result);
                    }
                });
    }

    private void loadRecommendApps() {
        final Context ctx = context.getApplicationContext();
        Observable
                .create(new ObservableOnSubscribe<List<AppDetails>>() {
                    @Override
                    public void subscribe(final ObservableEmitter<List<AppDetails>> emitter) {
                        // load recommend apps
                        InterfaceContext.getInstance(ctx).loadRecommendApps(
                                appDetails.getPackageName(), appDetails.getAppName(), new ILoadAppCallback.Stub() {
                                    @Override
                                    public void success(List<AppDetails> resultList) {
                                        if (context != null
                                                && !isDetached() && isAdded() && !isRemoving()) {
                                            // activity still alive
                                            if (resultList != null && !resultList.isEmpty()) {
                                                emitter.onNext(resultList);
                                            } else {
                                                Logger.error(TAG, "loadRecommendAppDetails resultList is null");
                                            }
                                        } else {
                                            Logger.error(TAG, "loadRecommendAppDetails activity is invalid");
                                        }
                                    }

                                    @Override
                                    public void fail(String reasonMsg) {
                                        Logger.error(TAG, "loadRecommendAppDetails failed, pkgName: "
                                                + appDetails.getPackageName() + " reason msg: " + reasonMsg);
                                    }
                                });
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<AppDetails>>() {
                    @Override
                    public void accept(List<AppDetails> list) {
                        showRecommendations(list);
                    }
                });
    }

    private void showRecommendApps(List<AppDetails> list) {
        // The grid has four columns and no item animator, so refreshes such as the one in onResume
        // redraw items without change animations.
        final int spanCount = 4;
        GridLayoutManager manager = new GridLayoutManager(context, spanCount);
        recommendList.setLayoutManager(manager);
        recommendList.setHasFixedSize(true);
        recommendList.setItemAnimator(null);

        gridAdapter = new AppGridAdapter(context);
        gridAdapter.setAppDetails(list);
        recommendList.setAdapter(gridAdapter);
    }

    private void updateDownloadButton() {
        // Each call builds a fresh controller around the same button and details and asks it to
        // refresh the button state.
        ProgressButtonController controller = new ProgressButtonController(
                context.getApplicationContext(), downloadButton, appDetails, false);
        controller.refresh();
    }

    final void scrollToBottom() {
        // Posting defers the scroll until the queued layout work has run. fullScroll with
        // FOCUS_DOWN then jumps to the bottom of the page.
        scrollView.post(new Runnable() {
            @Override
            public void run() {
                scrollView.fullScroll(ScrollView.FOCUS_DOWN);
            }
        });
    }

    /**
     * Runs on the main thread after the details fetch reports success and refills the page from
     * appDetails.
     */
    private void refreshAfterLoad(Boolean result) {
        // UI thread
        updateContent();
    }

    /**
     * Runs on the main thread with a non-empty list. recommendApps is cleared before refilling, so
     * onDestroy removes ad info only for the last list shown.
     */
    private void showRecommendations(List<AppDetails> list) {
        // UI thread
        recommendLayout.setVisibility(View.VISIBLE);
        showRecommendApps(list);
        recommendApps.clear();
        recommendApps.addAll(list);
    }
}
