/*
 * Shows a full-screen splash ad inside a caller-supplied container and reports its lifecycle to a
 * SplashViewListener. create() starts an optional request timeout and asks an AdRequester for ads.
 * On success, createReaperSplashView inflates the layout, wires the click, skip and mute controls,
 * and chooses an image or a video path depending on whether the ad has a video URL. Either path
 * calls onMaterialLoad once the material is ready, which reveals the skip and ad-flag views and
 * starts a once-per-second countdown on mSkipHandler that dismisses the splash at zero. The
 * Builder copies its settings into the view when build() runs, and create() must be called
 * afterwards.
 */
package com.norrinix.loader.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.norrinix.common.Device;
import com.norrinix.common.keyguard.Logger;
import com.norrinix.loader.AdInfo;
import com.norrinix.loader.AdRequestPolicyFactory;
import com.norrinix.loader.AdRequester;
import com.norrinix.loader.R;
import com.norrinix.loader.listener.SplashViewListener;
import com.norrinix.loader.policy.SplashPolicy;

import java.io.File;
import java.util.List;

/**
 * 开屏AdView
 */
public class SplashView extends AdView {

    private static final String TAG = "SplashView";

    /**
     * Both event codes equal 1, as does WHAT_SKIP_TIME, but they never clash because each is sent
     * only to its own handler: mTimeoutHandler, mHandler and mSkipHandler respectively.
     */
    private static final int EVENT_REQUEST_TIMEOUT = 1;
    private static final int EVENT_SHOW_SKIP_FLAG = 1;

    /**
     * 开屏容器
     */
    ViewGroup mContainer;

    /**
     * 容器Activity
     */
    Activity mActivity;

    /**
     * 开屏监听器
     */
    SplashViewListener mListener;

    /**
     * 请求超时时间
     */
    long timeout;

    /**
     * 图片展示时长（秒）
     */
    int skipTime;

    /**
     * 倒计时消息标识
     */
    private static final int WHAT_SKIP_TIME = 1;

    /**
     * Starts true and is flipped only by the mute button, whose icon is swapped to match the new
     * state.
     */
    boolean isMute = true;

    /**
     * Last ACTION_DOWN and ACTION_UP positions, in pixels relative to the ad view, recorded by its
     * touch listener and handed to AdInfo.onAdClicked when the ad is clicked.
     */
    public int downX;
    public int downY;
    public int upX;
    public int upY;

    TextView skipView;
    TextView adFlagView;

    VideoView videoPlayer;

    /**
     * Set in create() from debug system properties; when true they replace the ad's video or image
     * source with fixed test material.
     */
    private boolean isVideoTest;
    private boolean isGifTest;

    /**
     * Set when the request timeout fires, so a success that arrives afterwards is dropped instead
     * of showing an ad after the listener has already been told the request failed.
     */
    private boolean isTimedOut;
    /**
     * Guards onPrepared, so the show callback, the impression report and the countdown start
     * happen at most once even if the player prepares again.
     */
    private boolean isVideoShown;

    Handler mTimeoutHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Any message on this handler counts as a timeout, whatever its what value; the
            // success, failure, show and dismiss paths cancel it with removeMessages before it can
            // fire.
            isTimedOut = true;
            if (mListener != null) {
                mListener.onSplashAdFailed("request time out");
            }
        }
    };

    /**
     * Bound to the main looper, so the view visibility changes below always run on the UI thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case EVENT_SHOW_SKIP_FLAG:
                    skipView.setVisibility(View.VISIBLE);
                    adFlagView.setVisibility(View.VISIBLE);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * the handler handle the skip time.
     */
    Handler mSkipHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // arg1 holds the seconds remaining. With skipTime 5 the label shows 5, 4, 3, 2 and 1
            // one second apart, and the message carrying 0 arrives about five seconds after the
            // first tick.
            int i = msg.arg1;
            if (i > 0) {
                skipView.setText(i + "|" + mContext.getString(R.string.skip_text));
                Message message = obtainMessage(WHAT_SKIP_TIME);
                // update skip time.
                message.arg1 = --i;
                // The handler reposts to itself, so the countdown keeps running until it reaches 0
                // or the skip button or video completion removes WHAT_SKIP_TIME.
                sendMessageDelayed(message, 1000);
            } else {
                // Also reached on the very first message when the starting count is 0 or negative,
                // so the splash is dismissed at once.
                if (mListener != null) {
                    mListener.onSplashAdDismiss();
                }
            }
        }
    };

    /**
     * 构造SplashView对象。不应直接通过该构造器创建对象，而应通过{@link SplashView.Builder}创建。
     *
     * @param context 应用上下文
     */
    SplashView(Context context) {
        super(context);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void create() {
        super.create();
        // 定时开屏请求
        if (timeout > 0) {
            // A timeout of 0, the default and also what the Builder turns negative values into,
            // schedules no timeout, so the request can wait indefinitely.
            mTimeoutHandler.sendEmptyMessageDelayed(EVENT_REQUEST_TIMEOUT, timeout);
        }
        // Only the value "true", in any letter case, turns a flag on; a missing property falls
        // back to "false".
        String videoTestFlag = Device.getSystemProperty("debug.reaper.video.test", "false");
        isVideoTest = "true".equalsIgnoreCase(videoTestFlag);

        String gifTestFlag = Device.getSystemProperty("debug.reaper.gif.test", "false");
        isGifTest = "true".equalsIgnoreCase(gifTestFlag);

        AdRequester adRequester = mReaperApi.getAdRequester(mPosId,
                new AdRequester.AdRequestCallback() {
                    @Override
                    public void onSuccess(String posId, List<AdInfo> adInfo) {
                        // 取消超时开屏请求
                        mTimeoutHandler.removeMessages(EVENT_REQUEST_TIMEOUT);
                        // The timeout has already told the listener about a failure, so the ad is
                        // discarded to avoid a failure followed by a show.
                        if (isTimedOut) {
                            return;
                        }
                        createReaperSplashView(adInfo);
                    }

                    @Override
                    public void onFailed(String posId, String errorMsg) {
                        // 取消超时开屏请求
                        mTimeoutHandler.removeMessages(EVENT_REQUEST_TIMEOUT);
                        if (mListener != null) {
                            mListener.onSplashAdFailed(errorMsg);
                        }
                    }
                }, false);
        // The policy gets the activity, the container and a wrapping listener. Its show, dismiss
        // and failure callbacks cancel the pending timeout before forwarding, while its click
        // callback only forwards.
        SplashPolicy.Builder builder = AdRequestPolicyFactory.createSplashPolicyBuilder();
        builder.setActivity(mActivity).setAdContainer(mContainer)
                .setListener(new SplashViewListener() {
                    @Override
                    public void onSplashAdClick() {
                        if (mListener != null) {
                            mListener.onSplashAdClick();
                        }
                    }

                    @Override
                    public void onSplashAdDismiss() {
                        // 取消超时广告请求
                        mTimeoutHandler.removeMessages(EVENT_REQUEST_TIMEOUT);
                        if (mListener != null) {
                            mListener.onSplashAdDismiss();
                        }
                    }

                    @Override
                    public void onSplashAdFailed(String errorMsg) {
                        // 取消超时广告请求
                        mTimeoutHandler.removeMessages(EVENT_REQUEST_TIMEOUT);
                        if (mListener != null) {
                            mListener.onSplashAdFailed(errorMsg);
                        }
                    }

                    @Override
                    public void onSplashAdShow() {
                        // 取消超时广告请求
                        mTimeoutHandler.removeMessages(EVENT_REQUEST_TIMEOUT);
                        if (mListener != null) {
                            mListener.onSplashAdShow();
                        }
                    }
                });
        adRequester.setAdRequestPolicy(builder.build());
        adRequester.requestAd(1);
    }

    /**
     * Runs on the request's success path. It checks the activity and the ad list, builds the view,
     * and leaves the countdown to start once the image or video has loaded.
     */
    final void createReaperSplashView(List<AdInfo> adInfoList) {
        // These early returns report a failure to the listener, because the timeout has already
        // been removed.
        if (mActivity == null) {
            Logger.log(TAG, "createReaperSplashView. mActivity is null");
            if (mListener != null) {
                mListener.onSplashAdFailed("activity is null");
            }
            return;
        }

        if (adInfoList == null || adInfoList.isEmpty()) {
            Logger.log(TAG, "createReaperSplashView. adInfo is empty");
            if (mListener != null) {
                mListener.onSplashAdFailed("ad is empty");
            }
            return;
        }

        // Only the first ad in the list is shown; any further entries are ignored.
        final AdInfo info = adInfoList.get(0);

        // 注册点击区域
        final View adView = LayoutInflater.from(mActivity).inflate(R.layout.layout_splash_view, null,
                false);
        // Returns false so the touch is not consumed and the click listener still fires, by which
        // point the down and up coordinates for that gesture have been stored.
        adView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    downX = (int) motionEvent.getX();
                    downY = (int) motionEvent.getY();
                } else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    upX = (int) motionEvent.getX();
                    upY = (int) motionEvent.getY();
                }
                return false;
            }
        });

        // 开屏点击
        adView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onSplashAdClick();
                }
                // The app listener is notified before the ad's own click handling runs.
                info.onAdClicked(mActivity, adView, downX, downY, upX, upY);
            }
        });

        // 倒计时
        skipView = (TextView) adView.findViewById(R.id.id_skip_text);
        // Removing the pending countdown message means the zero step never fires a second dismiss,
        // and the video completion listener finds no message and returns early.
        skipView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 取消开屏循环
                mSkipHandler.removeMessages(WHAT_SKIP_TIME);
                if (mListener != null) {
                    mListener.onSplashAdDismiss();
                }
            }
        });

        adFlagView = (TextView) adView.findViewById(R.id.id_ad_flag_text);
        // 广告标识
        String adFlag = info.getAdFlag();
        // When the ad has no flag text, the layout's default text for the view is kept.
        if (!TextUtils.isEmpty(adFlag)) {
            Logger.log(TAG, "adFlag: " + adFlag);
            adFlagView.setText(adFlag);
        } else {
            Logger.log(TAG, "adFlag is empty");
        }

        // 静音
        final ImageView muteBtn = (ImageView) adView.findViewById(R.id.id_mute_btn);
        muteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                isMute = !isMute;

                if (isMute) {
                    muteBtn.setImageResource(R.drawable.ic_qs_mute_mode);
                } else {
                    muteBtn.setImageResource(R.drawable.ic_qs_ring_mode);
                }
            }
        });

        // 倒计时显示
        if (mContainer != null) {
            // Clearing the container first makes the splash replace whatever the container held
            // before.
            mContainer.removeAllViews();
            mContainer.addView(adView);
            // The message is obtained now, but its arg1 is set by the branch below and it is sent
            // only from onMaterialLoad. If the image or video never loads, the countdown never
            // starts.
            Message message = mSkipHandler.obtainMessage(WHAT_SKIP_TIME);

            // show image
            final ImageView splashImageView = (ImageView) adView.findViewById(R.id.id_splash_image);
            videoPlayer = (VideoView) adView.findViewById(R.id.id_video_player);
            final View videoLayout = adView.findViewById(R.id.id_video_layout);

            String videoUrl = info.getVideoUrl();
            int duration = info.getVideoDuration();

            // With the video test flag on, the countdown starts at 180 ticks, one per second.
            if (isVideoTest) {
                videoUrl = "http://jzvd.example/c6e3dc12a1154626b3476d9bf3bd7266/6b56c5f0dc31428083757a45764763b0-5287d2089db37e62345123a1be272f8b.mp4";
                duration = 180;
            }

            // An empty or null video URL selects the image path, timed by skipTime (5 unless the
            // Builder changed it). Otherwise the countdown starts from the ad's video duration and
            // is also ended by video completion.
            if (TextUtils.isEmpty(videoUrl)) {
                message.arg1 = skipTime;
                splashImageView.setVisibility(View.VISIBLE);
                videoLayout.setVisibility(View.GONE);

                showImageView(info, splashImageView, message);
            } else {
                message.arg1 = duration;
                splashImageView.setVisibility(View.GONE);
                videoLayout.setVisibility(View.VISIBLE);

                showVideoPlayer(info, videoUrl, message);
            }
        } else {
            // Without a container nothing is shown and the listener gets a failure instead.
            Logger.log(TAG, "createReaperSplashView. mContainer is null");
            if (mListener != null) {
                mListener.onSplashAdFailed("container is null");
            }
        }
    }

    /**
     * Sends the prepared countdown message immediately, so the first tick shows the full count at
     * once, right as the skip and ad-flag views become visible.
     */
    final void onMaterialLoad(Message message) {
        Logger.log(TAG, "onMaterialLoad.");
        mHandler.sendEmptyMessage(EVENT_SHOW_SKIP_FLAG);
        // the time(milliseconds) show skip message,send start count skip
        // time message.
        message.sendToTarget();
    }

    private void showVideoPlayer(final AdInfo info, String videoUrl, final Message message) {
        // Playback starts only from onPrepared, once the VideoView has asynchronously prepared the
        // URI.
        videoPlayer.setVideoURI(Uri.parse(videoUrl));
        videoPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                // Playback is started on every prepare, while the show bookkeeping below runs only
                // the first time.
                mediaPlayer.start();
                if (isVideoShown) {
                    return;
                }
                isVideoShown = true;
                if (mListener != null) {
                    mListener.onSplashAdShow();
                }
                info.onAdShow(videoPlayer);
                onMaterialLoad(message);
            }
        });

        // Reaching the end of the video dismisses the splash and cancels a pending countdown.
        // Whichever happens first calls onSplashAdDismiss.
        videoPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                if (!mSkipHandler.hasMessages(WHAT_SKIP_TIME)) {
                    return;
                }
                mSkipHandler.removeMessages(WHAT_SKIP_TIME);
                if (mListener != null) {
                    mListener.onSplashAdDismiss();
                }
            }
        });
    }

    private void showImageView(final AdInfo info, final ImageView splashImageView,
                               final Message message) {
        // A locally cached image file is preferred over the network URL when it exists.
        final File imageFile = info.getImgFile();

        RequestListener<Drawable> listener = new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model,
                                        Target<Drawable> target
                    , boolean isFirstResource) {
                Logger.log(TAG, "load image failed when show image view.");
                if (mListener != null) {
                    // The failure is reported with an empty message. The countdown message is
                    // never sent, so no dismiss follows this failure.
                    mListener.onSplashAdFailed("");
                }
                // Returning false lets Glide go on with its normal handling of the failed load.
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model,
                                           Target<Drawable> target
                    , DataSource dataSource, boolean isFirstResource) {
                Logger.log(TAG, "load image success when show image view.");
                if (mListener != null) {
                    mListener.onSplashAdShow();
                }
                info.onAdShow(splashImageView);
                onMaterialLoad(message);
                // Returning false lets Glide set the drawable on the ImageView itself.
                return false;
            }
        };

        // The network URL is used when the GIF test flag is on, when no file is cached, or when
        // the cached file is missing on disk; otherwise the file is loaded.
        if (isGifTest || imageFile == null || !imageFile.exists()) {
            String imgUrl = info.getImgUrl();

            if (isGifTest) {
                imgUrl = "http://img.zcool.cn/community/01af3f59a55246a801211d2538f0f8.gif";
            }

            Glide.with(mContext)
                    .load(imgUrl)
                    .listener(listener)
                    .into(splashImageView);
        } else {
            Glide.with(mContext)
                    .load(imageFile)
                    .listener(listener)
                    .into(splashImageView);
        }
    }

    /**
     * The builder of {@link SplashView}
     */
    public static class Builder extends AdView.Builder {
        /**
         * 默认展示时间（秒）
         */
        public static final int DEFAULT_SKIP_TIME = 5;

        /**
         * 容器Activity
         */
        private Activity activity;

        /**
         * Splash view container
         */
        private ViewGroup container;

        /**
         * Splash view listener
         */
        private SplashViewListener listener;

        /**
         * 请求超时时间（毫秒）
         */
        private long timeout;

        /**
         * Splash展示时间（单位秒）,若无视频形式会取该值，若有视频，会取视频时长
         */
        private int skipTime = DEFAULT_SKIP_TIME;

        /**
         * 构造SplashView的Builder对象
         *
         * @param context 应用上下文
         */
        protected Builder(Context context) {
            super(context);
        }

        /**
         * 设置开屏容纳Activity.<br />
         * 该Activity用于SplashView初始化、请求广告等。
         *
         * @param activity 广告容纳Activity
         */
        public void setActivity(Activity activity) {
            this.activity = activity;
        }

        /**
         * 设置开屏视图容器.
         *
         * @param container 开屏视图容器
         */
        public void setContainer(ViewGroup container) {
            this.container = container;
        }

        /**
         * 设置开屏监听器.
         *
         * @param listener 开屏视图监听器
         */
        public void setListener(SplashViewListener listener) {
            this.listener = listener;
        }

        /**
         * 设置开屏时间.
         *
         * @param skipTime 开屏时间（单位秒）
         */
        public void setSkipTime(int skipTime) {
            // Not validated; a value of 0 or less makes the image splash dismiss on its first
            // countdown tick.
            this.skipTime = skipTime;
        }

        /**
         * 设置请求超时时间.
         *
         * @param timeout 超时时间（毫秒）
         */
        public void setTimeout(long timeout) {
            // Negative values become 0, which create() treats as having no request timeout.
            this.timeout = (timeout < 0) ? 0 : timeout;
        }

        /**
         * 创建与当前参数对应的SplashView对象.
         *
         * @return SplashView对象
         */
        public SplashView build() {
            SplashView splashView = new SplashView(context);
            // Base-class settings are applied first, then this builder's fields are copied in.
            // Each call creates a new SplashView, and later setter calls do not affect views that
            // were already built.
            super.build(splashView);
            splashView.mActivity = activity;
            splashView.mContainer = container;
            splashView.mListener = listener;
            splashView.skipTime = skipTime;
            splashView.timeout = timeout;
            return splashView;
        }
    }
}
