/*
 * Adapts an ad SDK built on the TorchAd classes to the ISDKWrapper contract, so the rest of the
 * program can request ads and report events through one interface. init stores the context and app
 * key and starts the SDK, then requestAdAsync hands each request to a new AKAdRequester, which
 * picks a native or splash loader from the ad type. Loaded ads are turned into AdInfo2 objects by
 * AKAdNativeAdRunnable or AKAdSplashRunnable on the shared executor, and each keeps the SDK ad
 * object as an extra under NATIVE_AD_EVENT_KEY. Later calls to requestWebUrl, requestDownloadUrl
 * and onEvent read that extra back to forward clicks, impressions, downloads and video progress to
 * the SDK ad. Native requests also get a main-thread timeout message, and the requester's
 * hasResponse flag is shared between that timeout and the load callbacks.
 */
package com.norrinix.wrapper;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.ak.torch.base.listener.OnAdProxyUrlListener;
import com.ak.torch.base.listener.TorchAdLoaderListener;
import com.ak.torch.common.base.ActionCallBack;
import com.ak.torch.core.ad.TorchNativeAd;
import com.ak.torch.core.ad.TorchNativeSplashAd;
import com.ak.torch.core.loader.nati.TorchNativeAdLoader;
import com.ak.torch.core.loader.splash.TorchNativeSplashAdLoader;
import com.ak.torch.shell.TorchAd;
import com.ak.torch.shell.base.TorchAdSpace;
import com.ak.torch.shell.download.DownloadUtils;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.norrinix.ad.AdEventType;
import com.norrinix.ad.AdInfo2;
import com.norrinix.common.Device;
import com.norrinix.common.ThreadPools;
import com.norrinix.common.keyguard.Logger;
import com.norrinix.common.util.TaskRunner;
import com.norrinix.common.keyguard.PackageUtils;
import com.norrinix.config.DeepLinkHttpHelper;
import com.norrinix.utils.CollectionUtils;

import org.json.JSONException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;

public class AKAdSDKWrapper extends ISDKWrapper {
    /**
     * Request parameter keys read by buildAdSpace: the first holds how many size entries to read,
     * the second a String array of "width*height" entries such as "640*360".
     */
    public static final String REQ_SIZE_NUM_KEY = "akad_req_size_num";
    public static final String REQ_SIZE_ARR_KEY = "akad_req_size_arr";
    private static final String TAG = "";
    private static final String DOWN_X_KEY = "downX";
    private static final String DOWN_Y_KEY = "downY";
    private static final String UP_X_KEY = "";
    private static final String UP_Y_KEY = "";
    /**
     * Event parameter holding the playback position sent with video events; onEvent uses 0 when
     * the key is absent.
     */
    private static final String POSITION_KEY = "position";
    private static final String AD_KEY_PARAM = "";
    /**
     * Extra key under which both runnables store the SDK ad object in each AdInfo2; the click and
     * event methods act only when this extra is a TorchNativeAd.
     */
    private static final String NATIVE_AD_EVENT_KEY = "akad_event_native_ad";
    private static final String AD_EXTRA_PARAM = "";
    /**
     * Value of Message.what for the timeout message; scheduleTimeout puts the requester in
     * Message.obj and the handler casts it back from there.
     */
    private static final int MSG_REQUEST_TIMEOUT = 1;
    /**
     * Static, so once any init call finds the device property true, test mode stays on for every
     * later instance in the process.
     */
    public static boolean testMode = false;
    // 视频事件码到 SDK 视频状态的映射
    private static final Map<Integer, Integer> EVENT_CODE_MAP = new HashMap<>();
    /**
     * Set to 10000 ms in the static block; the delayed timeout message and the elapsed-time checks
     * in the native load callbacks both compare against it.
     */
    static final Long REQUEST_TIMEOUT_MS;

    static {
        // onEvent looks this map up for exactly these five event codes; notifyVideoChanged takes
        // an int, so a video case added to onEvent without a key here would unbox null and throw
        // NullPointerException.
        EVENT_CODE_MAP.put(21, 81);
        EVENT_CODE_MAP.put(22, 82);
        EVENT_CODE_MAP.put(23, 83);
        EVENT_CODE_MAP.put(27, 84);
        EVENT_CODE_MAP.put(25, 85);
        REQUEST_TIMEOUT_MS = 10000L;
    }

    Context context;
    String appKey;
    /**
     * AKAdNativeAdRunnable and AKAdSplashRunnable are submitted here after a successful load, so
     * the response listener is called from this executor, not from the SDK load callback.
     */
    ExecutorService executor = ThreadPools.getExecutor();
    /**
     * Bound to the main looper, so each timeout check runs on the main thread regardless of which
     * thread scheduled it.
     */
    Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg == null) {
                return;
            }
            switch (msg.what) {
                case MSG_REQUEST_TIMEOUT:
                    checkTimeout((AKAdSDKWrapper.AKAdRequester) msg.obj);
                    break;
            }
        }

        // If a load callback has already set hasResponse, nothing is reported; otherwise the
        // request is marked answered and reported as expired with code 100 through
        // onAdLoadFailedCallback.
        private void checkTimeout(AKAdSDKWrapper.AKAdRequester requester) {
            if (requester == null) {
                return;
            }

            if (requester.hasResponse) {
                Logger.debug("", "checkTimeout the requester has response, return!");
            } else {
                Logger.debug("", "checkTimeout the requester has not response and timeout!");
                // The flag is set before the failure callback, so a load callback arriving later
                // finds the request past REQUEST_TIMEOUT_MS and hasResponse already true, and it
                // sends no second expiry report.
                requester.hasResponse = true;
                requester.onAdLoadFailedCallback(AKAdRequester.EXPIRED_SUCCESS_ERROR_CODE, "ad request has expired");
            }
        }
    };

    /**
     * Taken from the init extras under "DeepLinkHttpHelper"; it is null when the extras have no
     * such entry, and requestDeepLink calls it directly.
     */
    DeepLinkHttpHelper deepLinkHelper;

    @Override
    public String getSdkName() {
        return "";
    }

    @Override
    public String getSdkVersion() {
        return "";
    }

    @Override
    public void init(Context context, Map<String, Object> extras) {
        boolean b = Device.getBooleanProperty("");
        // The OR means the device property can only switch test mode on; a false property leaves
        // an earlier true value in place.
        testMode |= b;

        this.context = context;

        // The app key is taken only when the extra is a String; otherwise appKey keeps its earlier
        // value, which is null on a first init.
        Object appKeyObj = extras.get("app_key");
        if (appKeyObj != null && appKeyObj instanceof String) {
            appKey = appKeyObj + "";
        }

        // Any value under this key that is not a DeepLinkHttpHelper throws ClassCastException
        // here.
        this.deepLinkHelper = (DeepLinkHttpHelper) extras.get("DeepLinkHttpHelper");
        Logger.debug("", "sAppKey: " + appKey + " test: " + testMode);
        // initSdk has to come after context and appKey are assigned, because it passes both
        // straight to TorchAd.initSdk.
        initSdk();
    }

    private void initSdk() {
        Logger.debug("", context.getPackageName() + "");
        TorchAd.initSdk(context, appKey, Logger.debugEnabled, testMode);
        // The proxy listener returns false for every URL and never reads the URL or extraData.
        TorchAd.setOnAdProxyUrlListener(new OnAdProxyUrlListener() {
            @Override
            public boolean onOpenUrl(String url, String extraData) {
                return false;
            }
        });
    }

    @Override
    public boolean isSyncAdRequest() {
        // Results are always delivered later through the AdResponseListener passed to
        // requestAdAsync, never as a return value.
        return false;
    }

    @Override
    public void requestAdAsync(AdRequest adRequest, AdResponseListener callback) {
        Logger.debug("", "[requestAdAsync]");
        // Each call gets its own requester, so start time, timeout message and hasResponse are
        // kept per request.
        AKAdRequester requester = new AKAdRequester(adRequest, callback);
        requester.startRequest();
    }

    @Override
    public boolean isSyncWebUrlRequest() {
        return false;
    }

    /**
     * Handles only ads whose SDK action type is 1 (logged as TYPE_INNER). For any other type the
     * call only logs, and no method of the callback is invoked. When a component already took the
     * click, the click is forwarded with onComClick and the caller gets onUrl(null) and then
     * onComplete. Otherwise onAdClick runs with the view and activity from the event parameters,
     * and the landing URL comes back through the ActionCallBack.
     */
    @Override
    public void requestWebUrl(final AdInfo2 adInfo2, final UrlCallback callback) {
        Map<String, Object> params = adInfo2.getEventParams();
        Object nativeAdObj = adInfo2.getExtra(NATIVE_AD_EVENT_KEY);
        Logger.debug("", "[requestWebUrl] UUID " + adInfo2.getUuid() + " nativeAdObj " + nativeAdObj);
        if (nativeAdObj != null && (nativeAdObj instanceof TorchNativeAd)) {
            final TorchNativeAd ad = (TorchNativeAd) nativeAdObj;
            Logger.debug("", "[requestWebUrl] ad actionType: " + ad.getActionType());
            if (ad.getActionType() != 1) {
                Logger.debug("", "[requestWebUrl] ad action type is not TYPE_INNER, ignore");
            } else if (adInfo2.hasComponent() && adInfo2.isComponentClicked()) {
                // onComClick is passed only the down point; the up point is used just by the full
                // onAdClick path below.
                TaskRunner.run(context, new TaskRunner.SuccessCallback() {
                    @Override
                    public void success() {
                        Logger.debug("",
                                "[requestWebUrl] ad has component, and is component clicked, ignore request web url");
                        //已经有组件处理了广告点击，ignore就可以了
                        ad.onComClick(getDownPoint(adInfo2));
                    }
                });
                // A null URL, followed by onComplete, tells the caller there is no landing page to
                // open for a click the component already handled.
                callback.onUrl(null);
                callback.onComplete();
            } else {
                // Only the "view" key is checked; a missing "activity" entry casts to null and
                // onAdClick still gets called.
                if (params.containsKey("view")) {
                    Activity activity = (Activity) params.get("activity");
                    // 9 = 落地页(1) | deeplink(8)
                    ad.onAdClick(activity,
                            (View) params.get("view"),
                            9,
                            new ActionCallBack() {
                                @Override
                                public void onAction(int actType, org.json.JSONObject actInfo, final ActionCallBack.Action action) {
                                    // Action 1 hands the "path" field to callback.onUrl; a
                                    // JSONException is only printed, so onUrl is never called for
                                    // that click. Action 8 runs the SDK's own deep link action and
                                    // only logs its result; every other action code is ignored.
                                    switch (actType) {
                                        case 1:
                                            try {
                                                String url = actInfo.getString("path");
                                                callback.onUrl(url);
                                                Logger.debug("", "actType:TYPE_INNER, URL: " + url);
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                            break;
                                        case 8:
                                            TaskRunner.run(context, new TaskRunner.SuccessCallback() {
                                                @Override
                                                public void success() {
                                                    Logger.debug("", "actType:TYPE_DEEPLINK, open deeplink result: " + action.doAction());
                                                }
                                            });
                                            break;
                                        default:
                                            break;
                                    }
                                }
                            }, getDownPoint(adInfo2), getUpPoint(adInfo2));
                    // onComplete is called as soon as onAdClick returns, whether or not onAction
                    // has delivered a URL by then.
                    callback.onComplete();
                } else {
                    // Reports an error here instead of onComplete, so the caller gets exactly one
                    // of the two outcomes on this path.
                    callback.onError("the view param is empty, ignore click event");
                    Logger.debug("", "[requestWebUrl] the view param is empty, ignore click event.");
                }
            }
        } else {
            Logger.debug("", "[requestWebUrl] nativeAdObj is null or not instanceof TorchNativeAd, return.");
            callback.onError("nativeAdObj is null or not instanceof TorchNativeAd");
        }
    }

    @Override
    public boolean isSyncDownloadUrlRequest() {
        return false;
    }

    /**
     * Works like requestWebUrl but only for SDK action type 2 (logged as TYPE_DOWNLOAD); for other
     * types it only logs, and the callback is never invoked. In the full click path the SDK
     * answers through onAction: action 2 reports the download URL, action 8 tries a deep link and
     * falls back to the download, and action 16 resolves a deep link through the helper.
     */
    @Override
    public void requestDownloadUrl(final AdInfo2 adInfo2, final UrlCallback callback) {
        Map<String, Object> params = adInfo2.getEventParams();
        Object nativeAdObj = adInfo2.getExtra(NATIVE_AD_EVENT_KEY);
        Logger.debug("", "[requestDownloadUrl] UUID " + adInfo2.getUuid() + " nativeAdObj " + nativeAdObj);
        if (nativeAdObj != null && (nativeAdObj instanceof TorchNativeAd)) {
            final TorchNativeAd ad = (TorchNativeAd) nativeAdObj;
            Logger.debug("", "[requestDownloadUrl] ad actionType: " + ad.getActionType());
            if (ad.getActionType() != 2) {
                Logger.debug("", "[requestDownloadUrl] ad action type is not TYPE_DOWNLOAD, ignore");
            } else if (adInfo2.hasComponent() && adInfo2.isComponentClicked()) {
                TaskRunner.run(context, new TaskRunner.SuccessCallback() {
                    @Override
                    public void success() {
                        Logger.debug("",
                                "[requestWebUrl] ad has component, and is component clicked, ignore request download url");
                        //已经有组件处理了广告点击，ignore就可以了
                        ad.onComClick(getDownPoint(adInfo2));
                    }
                });
                // As in requestWebUrl, the component path answers with a null URL and onComplete;
                // the real click is forwarded through onComClick.
                callback.onUrl(null);
                callback.onComplete();
            } else {
                if (params.containsKey("view")) {
                    Activity activity = (Activity) params.get("activity");
                    // 26 = 下载(2) | deeplink(8) | 打开应用(16)
                    ad.onAdClick(activity,
                            (View) params.get("view"),
                            26,
                            new ActionCallBack() {
                                @Override
                                public void onAction(int actType, org.json.JSONObject actInfo, final ActionCallBack.Action action) {
                                    Logger.debug("", "onAdClick.onAction actType:" + actType + " actInfo:" + actInfo);
                                    switch (actType) {
                                        case 2:
                                            reportDownload(actInfo);
                                            break;
                                        case 8:
                                            openDeepLink(actInfo, action);
                                            break;
                                        case 16:
                                            requestDeepLink(action);
                                            break;
                                    }
                                }

                                // Reads "path", "install" and "open" before writing anything, so a
                                // JSONException on any of the three leaves adInfo2 unchanged and
                                // skips callback.onUrl. With all three present, the download URL
                                // and the auto-install and auto-open flags are stored on adInfo2
                                // before the URL goes to the caller.
                                private void reportDownload(org.json.JSONObject actInfo) {
                                    Logger.debug("", "callbackDownload actInfo:" + actInfo);
                                    try {
                                        String url = actInfo.getString("path");
                                        boolean install = actInfo.getBoolean("install");
                                        boolean open = actInfo.getBoolean("open");
                                        adInfo2.setDownloadUrl(url);
                                        adInfo2.setAutoInstall(install);
                                        adInfo2.setAutoOpen(open);
                                        callback.onUrl(url);
                                        Logger.debug(
                                                "",
                                                "request download " + context.getPackageName() + " install: " + install
                                                        + " open: " + open + " URL: "
                                                        + url);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }

                                // If the SDK's deep link action returns false, the same actInfo
                                // goes to reportDownload. A failed deep link still produces a
                                // download URL when actInfo carries the path, install and open
                                // fields.
                                private void openDeepLink(final org.json.JSONObject actInfo, final ActionCallBack.Action action) {
                                    Logger.debug("", "openDeepLink actInfo:" + actInfo);
                                    TaskRunner.run(context, new TaskRunner.SuccessCallback() {
                                        @Override
                                        public void success() {
                                            boolean res = action.doAction();
                                            Logger.debug("",
                                                    "actType:TYPE_DEEPLINK, open deeplink result: " + res);
                                            if (!res) {
                                                reportDownload(actInfo);
                                            }
                                        }
                                    });
                                }

                                // Does nothing when adInfo2 has no deep link URL. Otherwise the
                                // helper resolves the URL. Its openDeepLink override opens the
                                // returned scheme and reports event 19 through this wrapper's
                                // onEvent. Its openApp override runs the SDK action and logs the
                                // result.
                                private void requestDeepLink(
                                        final ActionCallBack.Action action) {
                                    String deepLinkUrl = adInfo2.getDeepLinkUrl();
                                    if (!TextUtils.isEmpty(deepLinkUrl)) {
                                        // This local is named callback and hides the enclosing
                                        // UrlCallback inside this method, so any code added here
                                        // that means the URL callback must avoid this name.
                                        DeepLinkHttpHelper.AbstractDeepLinkCallback callback
                                                = new DeepLinkHttpHelper.AbstractDeepLinkCallback(
                                                        context, adInfo2,
                                                        deepLinkHelper) {
                                            @Override
                                            public void openDeepLink(final String url) {
                                                TaskRunner.run(mContext,
                                                        new TaskRunner.SuccessCallback() {
                                                            @Override
                                                            public void success() {
                                                                PackageUtils.openScheme(mContext, url);
                                                                AKAdSDKWrapper.this.onEvent(19, adInfo2);
                                                            }
                                                        });

                                            }

                                            @Override
                                            public void openApp() {
                                                TaskRunner.run(mContext,
                                                        new TaskRunner.SuccessCallback() {
                                                            @Override
                                                            public void success() {
                                                                Logger.debug("",
                                                                        "actType:TYPE_OPEN, open installed apk result: " + action.doAction());
                                                            }
                                                        });
                                            }
                                        };
                                        // Uses the helper passed in the init extras; this path
                                        // depends on init having received one.
                                        deepLinkHelper.requestDeepLink(deepLinkUrl, callback);
                                    }
                                }
                            }, getDownPoint(adInfo2), getUpPoint(adInfo2));

                    // As in requestWebUrl, onComplete follows onAdClick at once, and any URL
                    // reaches the caller separately through reportDownload.
                    callback.onComplete();
                } else {
                    callback.onError("the view param is empty, ignore click event");
                    Logger.debug("", "[requestDownloadUrl] the view param is empty, ignore click event.");
                }
            }
        } else {
            Logger.debug("", "[requestDownloadUrl] nativeAdObj is null or not instanceof TorchNativeAd, return.");
            callback.onError("nativeAdObj is null or not instanceof TorchNativeAd");
        }
    }

    /**
     * Dispatches a numbered event to the SDK ad stored in adInfo2 and returns null on every path.
     * Event 0 reports an impression, 1 a click, 2 a close. Codes 10, 11, 12, 16 and 18 go to
     * DownloadUtils keyed by appKey and the ad's key. 21, 22, 23, 25 and 27 become video status
     * changes through EVENT_CODE_MAP. Any other code, and any call without event parameters or a
     * TorchNativeAd extra, only logs.
     */
    @Override
    public TrackResult onEvent(int event, AdInfo2 adInfo2) {
        Map<String, Object> eventParams = adInfo2.getEventParams();
        Object nativeAdObj = adInfo2.getExtra(NATIVE_AD_EVENT_KEY);
        Logger.debug("", "[onEvent] " + AdEventType.getEventName(event) + " UUID " + adInfo2.getUuid() + " nativeAdObj " + nativeAdObj);
        if (nativeAdObj != null && (nativeAdObj instanceof TorchNativeAd)) {
            TorchNativeAd ad = (TorchNativeAd) nativeAdObj;
            if (eventParams == null) {
                Logger.debug("", "[onEvent] eventParams is null, return.");
                return null;
            }

            switch (event) {
                case 0:
                    if (eventParams.containsKey("view")) {
                        reportAdShown(adInfo2, ad, (View) eventParams.get("view"));
                    } else {
                        Logger.debug("", "[onEvent] the view param is empty, ignore view success event.");
                    }
                    // The event is marked handled even when the view is missing and no impression
                    // was sent to the SDK.
                    adInfo2.markEventHandled();
                    break;
                case 1:
                    if (eventParams.containsKey("view")) {
                        // handleAdClick marks the click and event as handled only on the paths
                        // where it goes on to forward the click.
                        handleAdClick(adInfo2, ad, (Activity) eventParams.get("activity"),
                                (View) eventParams.get("view"));
                    } else {
                        Logger.debug("", "[onEvent] the view param is empty, ignore click event.");
                    }
                    break;
                case 2:
                    closeAd(ad);
                    break;
                case 10:
                    DownloadUtils.onDownloadStarted(context, appKey, ad.getKey());
                    break;
                case 11:
                    // The progress value comes from adInfo2, not from the event parameters.
                    DownloadUtils.onDownloadProgress(context, appKey, ad.getKey(), adInfo2.getDownloadProgress());
                    break;
                case 12:
                    DownloadUtils.onDownloadCompleted(context, appKey, ad.getKey());
                    break;
                case 16:
                    DownloadUtils.onApkInstalled(context, appKey, ad.getKey());
                    break;
                case 18:
                    DownloadUtils.onApkActived(context, appKey, ad.getKey());
                    break;
                // 视频事件
                case 21:
                case 22:
                case 23:
                case 25:
                case 27:
                    // The position defaults to 0; a value under POSITION_KEY that is not an
                    // Integer throws ClassCastException. For example, event 23 with position 4500
                    // becomes onVideoChanged(83, 4500).
                    int position = 0;
                    if (eventParams.containsKey(POSITION_KEY)) {
                        position = (Integer) eventParams.get(POSITION_KEY);
                    }
                    notifyVideoChanged(ad, EVENT_CODE_MAP.get(event), position);
                    break;
            }
        } else {
            Logger.debug("", "[onEvent] nativeAdObj is null or not instanceof TorchNativeAd, return.");
        }

        return null;
    }

    private void reportAdShown(AdInfo2 adInfo2, TorchNativeAd ad, View view) {
        if (ad == null || view == null) {
            return;
        }

        // The second argument tells the SDK whether the ad was shown through a component.
        ad.onAdShowed(view, adInfo2.isComponentShown());
    }

    /**
     * Forwards a click for ads whose action type is neither 1 nor 2. Those two types return here
     * without marking anything, which leaves them to requestWebUrl and requestDownloadUrl, as they
     * accept only those types. The scheduled body uses onComClick when a component took the click
     * and the full onAdClick otherwise; no result is reported back to the caller.
     */
    private void handleAdClick(final AdInfo2 adInfo2, final TorchNativeAd ad, final Activity activity, final View view) {
        if (ad == null || view == null) {
            Logger.debug("", "[eventAdClick] the param is empty, ignore click event.");
            return;
        }

        if (ad.getActionType() == 1
                || ad.getActionType() == 2) {
            Logger.debug("", "[eventAdClick] the action type is TYPE_INNER or TYPE_DOWNLOAD, ignore ");
            return;
        }

        TaskRunner.run(context, new TaskRunner.SuccessCallback() {
            @Override
            public void success() {
                if (adInfo2.hasComponent() && adInfo2.isComponentClicked()) {
                    Logger.debug("", "[eventAdClick] ad has component, and is component clicked, call jx onComClick and not call back");
                    //已经有组件处理了广告点击，只需要调用onComClick
                    ad.onComClick(getDownPoint(adInfo2));
                } else {
                    ad.onAdClick(activity, view, getDownPoint(adInfo2), getUpPoint(adInfo2));
                    Logger.debug("", "[eventAdClick] the action type is not TYPE_INNER and TYPE_DOWNLOAD, call jx onAdClick and not call back");
                }
            }
        });
        // Both marks are set once TaskRunner.run returns and do not depend on which branch the
        // scheduled body takes.
        adInfo2.markClickHandled();
        adInfo2.markEventHandled();
    }

    /**
     * Each coordinate missing from the event parameters becomes -999, and the point is null only
     * when there are no event parameters. For example, downX 120 with no downY gives Point(120,
     * -999). Values present must be Integers, or the cast throws.
     */
    private Point getDownPoint(AdInfo2 adInfo2) {
        Point point = null;
        int downX = -999;
        int downY = -999;
        Map<String, Object> eventParams = adInfo2.getEventParams();
        if (eventParams != null) {
            if (eventParams.containsKey(DOWN_X_KEY)) {
                downX = (int) eventParams.get(DOWN_X_KEY);
            }
            if (eventParams.containsKey(DOWN_Y_KEY)) {
                downY = (int) eventParams.get(DOWN_Y_KEY);
            }
            point = new Point(downX, downY);
        }
        return point;
    }

    /**
     * Builds the release point with the same -999 defaults and null rule as getDownPoint; both
     * points are passed to the SDK's onAdClick.
     */
    final Point getUpPoint(AdInfo2 adInfo2) {
        Point point = null;
        int upX = -999;
        int upY = -999;
        Map<String, Object> eventParams = adInfo2.getEventParams();
        if (eventParams != null) {
            if (eventParams.containsKey("")) {
                upX = (int) eventParams.get("");
            }
            if (eventParams.containsKey("")) {
                upY = (int) eventParams.get("");
            }
            point = new Point(upX, upY);
        }

        return point;
    }

    private void closeAd(TorchNativeAd ad) {
        if (ad != null) {
            ad.onAdClosed();
        }
    }

    /**
     * The status is the SDK value taken from EVENT_CODE_MAP; time is the position taken from the
     * event parameters.
     */
    private void notifyVideoChanged(TorchNativeAd ad, int status, int time) {
        if (ad != null) {
            ad.onVideoChanged(status, time);
        }
    }

    /**
     * Carries one ad request from start to response: it records the start time, picks a loader by
     * ad type and turns each SDK outcome into an AdResponse. hasResponse is shared with the
     * main-thread timeout handler, and it is read and written only on the native path.
     */
    class AKAdRequester {
        /**
         * 100 is reported when the timeout fires first or a successful load arrives late; 101 when
         * a failed load arrives late.
         */
        public static final int EXPIRED_SUCCESS_ERROR_CODE = 100;
        public static final int EXPIRED_FAILURE_ERROR_CODE = 101;

        AdRequest adRequest;
        AdResponseListener callback;
        /**
         * Written by the timeout handler on the main thread and by the native load callbacks.
         */
        public boolean hasResponse;
        Long startTime;

        AKAdRequester(AdRequest adRequest, AdResponseListener callback) {
            this.adRequest = adRequest;
            this.callback = callback;
        }

        /**
         * startTime has to be set before any loader is created, because the native callbacks
         * measure elapsed time from it. Six native types get a timeout message plus a native load.
         * openapp_adv goes to the splash loader without a timeout message. Any other type is
         * answered at once as unsupported. A null ad type makes the string switch throw
         * NullPointerException.
         */
        public void startRequest() {
            startTime = Long.valueOf(System.currentTimeMillis());

            String adType = adRequest.getAdType();
            switch (adType) {
                case "banner_adv":
                case "insert_adv":
                case "app_wall":
                case "feed_adv":
                case "original_adv":
                case "video_adv":
                    // The timeout is posted before the load starts, so the ten seconds count from
                    // the start of the request.
                    scheduleTimeout();
                    requestNativeAd();
                    break;

                case "openapp_adv":
                    requestSplashAd();
                    break;
                default:
                    reportUnsupportedType();
                    break;
            }
        }

        private void scheduleTimeout() {
            Message message = new Message();
            message.what = MSG_REQUEST_TIMEOUT;
            // Holding the requester in the message lets checkTimeout read and set this request's
            // own hasResponse flag.
            message.obj = this;
            handler.sendMessageDelayed(message, REQUEST_TIMEOUT_MS);
        }

        /**
         * Answers at once with httpResponseCode 1 and akAdErrCode 1; the response is built without
         * setSucceed, and nothing is sent when callback is null.
         */
        private void reportUnsupportedType() {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("httpResponseCode", Integer.valueOf(1));
            jsonObject.put("akAdErrCode", Integer.valueOf(1));
            jsonObject.put("akAdErrMsg", "the AKAD source not support ad type [" + adRequest.getAdType() + "]");

            AdResponse adResponse = adRequest.createResponseBuilder("").setResponseJson(jsonObject.toString()).build();
            if (callback != null) {
                callback.onAdResponse(adResponse);
            }
        }

        private void requestNativeAd() {
            TorchAdSpace adSpace = buildAdSpace();
            TorchNativeAdLoader nativeAdLoader = TorchAd.getNativeAdLoader(context, new TorchAdLoaderListener() {
                @Override
                public void onAdLoadSuccess(Object adObject) {
                    handleNativeAds((List<TorchNativeAd>) adObject);
                }

                public void handleNativeAds(List<TorchNativeAd> nativeAdList) {
                    // Example: a success arriving 10500 ms after start exceeds 10000, so the ads
                    // are dropped and, unless the timeout already reported, code 100 is sent. At
                    // 9000 ms the request is marked answered and the runnable builds the response
                    // on the executor.
                    if (System.currentTimeMillis() - startTime > REQUEST_TIMEOUT_MS) {
                        Logger.error("", "onAdLoadSuccess has expired");
                        if (!hasResponse) {
                            hasResponse = true;
                            onAdLoadFailedCallback(EXPIRED_SUCCESS_ERROR_CODE, "ad request has expired");
                        }
                    } else {
                        hasResponse = true;
                        Logger.debug("", "onAdLoadSuccess has response " + hasResponse);
                        if (callback != null) {
                            executor.execute(new AKAdNativeAdRunnable(adRequest, nativeAdList, callback));
                        }
                    }
                }

                @Override
                public void onAdLoadFailed(int errCode, String errMsg) {
                    // A late failure becomes code 101 when nothing has reported yet; an on-time
                    // failure passes the SDK's own code and message through.
                    if (System.currentTimeMillis() - startTime > REQUEST_TIMEOUT_MS) {
                        Logger.error("", "onAdLoadFailed has expired");
                        if (!hasResponse) {
                            hasResponse = true;
                            onAdLoadFailedCallback(EXPIRED_FAILURE_ERROR_CODE, "ad request has expired");
                        }
                    } else {
                        hasResponse = true;
                        onAdLoadFailedCallback(errCode, errMsg);
                    }
                }
            }, adSpace);

            // A null loader is reported as code 0 right away; the timeout message posted earlier
            // can still fire later, because hasResponse is not set here.
            if (nativeAdLoader != null) {
                // 设置广告关键词
                List<String> keyList = adRequest.getKeyWords();
                if (keyList != null && keyList.size() > 0) {
                    HashSet<String> keywordsSet = new HashSet<>();
                    keywordsSet.addAll(keyList);
                    Logger.debug("", "requestNativeAd, set key words, " + CollectionUtils.format(keywordsSet));
                    nativeAdLoader.setKeyWords(keywordsSet);
                }

                // 设置广告分类标签
                HashSet<String> categoriesSet = adRequest.getCategories();
                if (categoriesSet != null && !categoriesSet.isEmpty()) {
                    HashSet<String> filterCategoryIds = new HashSet<>();
                    filterCategoryIds.addAll(categoriesSet);
                    Logger.debug("", "requestNativeAd, set categories, " + CollectionUtils.format(filterCategoryIds));
                    nativeAdLoader.setRecomTagIds(filterCategoryIds);
                }

                // 设置recommend app
                SharedPreferences sp = context.getSharedPreferences("sp_reaper_config_recommend_app", Context.MODE_PRIVATE);
                String recommendPos = sp.getString("recommend_app_pos_id", "");
                String pkgName = sp.getString("ad_app_pkg", "");
                String appName = sp.getString("ad_app_name", "");
                if (TextUtils.equals(recommendPos, adRequest.getPosId()) && !TextUtils.isEmpty(pkgName)) {
                    Logger.debug("", "requestNativeAd, set recommend app, packageName: " + pkgName + " appName: " + appName);
                    nativeAdLoader.setRecomApp(appName, pkgName);
                }

                // Keywords, categories and the recommended app are all set on the loader before
                // loadAds starts the load.
                nativeAdLoader.loadAds();
            } else {
                onAdLoadFailedCallback(0, "can not create AKAD loader");
            }
        }

        /**
         * Loads one splash ad for the local position id, with no size list or ad count. A null ad
         * object from a successful load is reported as error code 1; failures pass the SDK's code
         * and message through, and neither path reads or writes hasResponse.
         */
        private void requestSplashAd() {
            String adSpaceId = adRequest.getAdLocalPositionId();
            Logger.debug("", "load splash ad. adSpaceId: " + adSpaceId);
            TorchAdSpace adSpace = new TorchAdSpace(adSpaceId);
            TorchNativeSplashAdLoader splashAdLoader = TorchAd.getNativeSplashAd(context, adSpace, new TorchAdLoaderListener() {
                @Override
                public void onAdLoadSuccess(Object adObject) {
                    handleSplashAd((TorchNativeSplashAd) adObject);
                }

                public void handleSplashAd(TorchNativeSplashAd splashAd) {
                    Logger.debug("", "load splash ad success. splashAd: " + splashAd);
                    if (splashAd != null) {
                        if (callback != null) {
                            executor.execute(new AKAdSplashRunnable(adRequest, splashAd, callback));
                        }
                    } else {
                        onAdLoadFailedCallback(1, "load ad success, but ad list is empty");
                    }
                }

                @Override
                public void onAdLoadFailed(int errCode, String errMsg) {
                    Logger.debug("", "load splash ad failed. errCode: " + errCode + " errMsg: " + errMsg);
                    onAdLoadFailedCallback(errCode, errMsg);
                }
            });

            splashAdLoader.setLoadType(0);
            // 设置开屏广告加载超时时间，单位ms
            splashAdLoader.setMaxWaitTime(10000L);
            splashAdLoader.loadAds();
        }

        /**
         * Builds a failure response with httpResponseCode 0, the SDK error code and message, and
         * the text ErrorMessages returns for that code. The response is not marked succeeded.
         * Callers on the native path set hasResponse themselves before calling this.
         */
        final void onAdLoadFailedCallback(
                int errCode, String errMsg) {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("httpResponseCode", Integer.valueOf(0));
            jsonObject.put("akAdErrCode", Integer.valueOf(errCode));
            jsonObject.put("akAdErrMsg", errMsg);

            String errorMessage = ErrorMessages.getMessage("", String.valueOf(errCode));
            jsonObject.put("errorMessage", errorMessage);
            Logger.error("", "adRequest failed, errCode: " + errCode + ", errMsg: " + errMsg + ", errorMessage: " + errorMessage);

            String error = jsonObject.toJSONString();
            AdResponse adRsp = adRequest.createResponseBuilder("").setResponseJson(error).build();
            if (callback != null) {
                callback.onAdResponse(adRsp);
            }
        }

        /**
         * Returns null when either size parameter is missing. Otherwise it reads sizeNum entries
         * from the array, so sizeNum must not exceed the array length. For example, "640*360" adds
         * a 640 by 360 size; "640x360" splits into one part and "abc*10" fails to parse, so both
         * are skipped, as is any size with a zero or negative side.
         */
        private TorchAdSpace buildAdSpace() {
            Object numObj = adRequest.getParam(REQ_SIZE_NUM_KEY);
            if (numObj == null) {
                return null;
            }

            int sizeNum = (int) numObj;
            Object arrObj = adRequest.getParam(REQ_SIZE_ARR_KEY);
            if (arrObj == null) {
                return null;
            }

            String[] arrSize = (String[]) arrObj;
            String adLocalPositionId = adRequest.getAdLocalPositionId() + "";
            Logger.debug("", "generateAdSpace adLocalPositionId:" + adLocalPositionId + " appKey:" + appKey);
            TorchAdSpace adSpace = new TorchAdSpace(adLocalPositionId);
            // The number of ads asked for comes from the request's ad count, separate from the
            // size list.
            adSpace.setAdNum(adRequest.getAdCount());
            int width, height;
            for (int i = 0; i < sizeNum; i++) {
                width = 0;
                height = 0;
                String[] strArray = arrSize[i].split("\\*");
                if (strArray.length == 2) {
                    try {
                        width = Integer.valueOf(strArray[0]);
                        height = Integer.valueOf(strArray[1]);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                Logger.debug("", "generateAdSpace width " + width + " height " + height);
                if (width > 0 && height > 0) {
                    adSpace.addAdSize(width, height);
                }
            }
            return adSpace;
        }
    }

    /**
     * Turns the native ads from one load into AdInfo2 entries on one response. An ad whose content
     * does not parse as a JSON object is skipped. The response is marked succeeded when at least
     * one entry was added; otherwise error code 0 is added. The response JSON always carries
     * httpResponseCode 200.
     */
    class AKAdNativeAdRunnable implements Runnable {
        private AdRequest adRequest;
        private List<TorchNativeAd> nativeAds;
        private AdResponseListener callback;

        public AKAdNativeAdRunnable(AdRequest adRequest, List<TorchNativeAd> nativeAds, AdResponseListener callback) {
            this.adRequest = adRequest;
            this.nativeAds = nativeAds;
            this.callback = callback;
        }

        @Override
        public void run() {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("httpResponseCode", Integer.valueOf(200));

            AdResponse.Builder builder = adRequest.createResponseBuilder("");
            if (nativeAds != null && nativeAds.size() > 0) {
                for (TorchNativeAd nativeAd : nativeAds) {
                    JSONObject adRawObject = JSONObject.parseObject(nativeAd.getContent().toString());
                    if (adRawObject != null) {
                        AdInfo2 adInfo2 = adRequest.createAdInfo("");
                        adInfo2.putExtra("", nativeAd.getKey());
                        // Keeping the SDK ad object in the AdInfo2 lets requestWebUrl,
                        // requestDownloadUrl and onEvent forward later user actions on this ad to
                        // the SDK.
                        adInfo2.putExtra(NATIVE_AD_EVENT_KEY, nativeAd);

                        boolean isRenderComponent = nativeAd.hasComponent();
                        String componentName = nativeAd.getComponentName();
                        adInfo2.setHasComponent(isRenderComponent);
                        adInfo2.setComponentName(componentName);
                        Logger.debug("", "[AKAdNativeAdRunnable] UUID " + adInfo2.getUuid() + " actionType:"
                                + nativeAd.getActionType() + " isRenderComponent:" + isRenderComponent
                                + " componentName:" + componentName
                                + " nativeAd " + nativeAd);

                        Logger.debug("", "AKAdNativeAdRunnable " + adRawObject.toString());
                        String title = adRawObject.getString("title");
                        String appDesc = adRawObject.getString("");
                        String appIconUrl = adRawObject.getString("icon");
                        if (!TextUtils.isEmpty(appIconUrl)) {
                            adInfo2.setAppIconUrl(appIconUrl);
                        }
                        String appDescriptionUrl = adRawObject.getString("desc");
                        String btnText = adRawObject.getString("btntext");
                        String contentImageUrl = adRawObject.getString("contentimg");
                        String adLogoUrl = adRawObject.getString("logo");
                        String videoUrl = adRawObject.getString("video");
                        String videoDurationString = adRawObject.getString("duration");
                        // A non-empty duration must be a decimal integer string, or
                        // Integer.valueOf throws.
                        if (!TextUtils.isEmpty(videoDurationString)) {
                            adInfo2.setVideoDuration(Integer.valueOf(videoDurationString));
                        }
                        int imgWidth = adRawObject.getIntValue("");
                        int imgHeight = adRawObject.getIntValue("");
                        Logger.debug("", "get response akAdWidth * akAdHeight " + imgWidth + "*" + imgHeight);
                        JSONArray imgsArray = adRawObject.getJSONArray("imgs");
                        List<String> imgsList = null;
                        // Each non-null entry's "url" goes both into imgsList and, with the shared
                        // width and height, into the image list; the value must be a String or the
                        // cast throws.
                        if (imgsArray != null) {
                            int imgsLength = imgsArray.size();
                            imgsList = new ArrayList<>();
                            JSONObject img;
                            for (int j = 0; j < imgsLength; j++) {
                                img = imgsArray.getJSONObject(j);
                                if (img != null) {
                                    String imgUrl = (String) img.get("url");
                                    imgsList.add(imgUrl);
                                    adInfo2.addImage(new AdInfo2.ImageInfo2(imgUrl, imgWidth, imgHeight));
                                }
                            }
                            Logger.debug("", "multi image urls " + imgsList.toString());
                        }
                        // Example: no content image and no "imgs" array gives type 1. An "imgs"
                        // array with one or more entries gives type 5 along with the URL list. An
                        // "imgs" array that is empty, or a content image without an array, falls
                        // to the last branch: type 2 when both title and description are empty,
                        // and 3 otherwise.
                        if (TextUtils.isEmpty(contentImageUrl) && imgsList == null) {
                            adInfo2.setMaterialType(1);
                        } else if (imgsList != null && imgsList.size() > 0) {
                            adInfo2.setMaterialType(5);
                            adInfo2.setImageUrls(imgsList);
                        } else {
                            if (TextUtils.isEmpty(title) && TextUtils.isEmpty(appDescriptionUrl)) {
                                adInfo2.setMaterialType(2);
                            } else {
                                adInfo2.setMaterialType(3);
                            }
                        }

                        JSONObject app;
                        // Only SDK action type 2 is copied as 2; every other type is stored as 1.
                        // The SDK ad object keeps its own type, which handleAdClick and the URL
                        // methods read.
                        int actionType = nativeAd.getActionType();
                        switch (actionType) {
                            case 2:
                                adInfo2.setActionType(2);
                                app = JSONObject.parseObject(nativeAd.getAPPInfo().toString());
                                if (app != null) {
                                    String pkg = app.getString("app_pkg");
                                    String appName = app.getString("app_name");
                                    int app_vc = app.getIntValue("app_vc");
                                    int appSize = app.getIntValue("app_size");
                                    adInfo2.setAppName(appName);
                                    adInfo2.setAppPackageName(pkg);
                                    adInfo2.setAppVersionCode(app_vc);
                                    // The app size is read as an int and widened to long.
                                    adInfo2.setAppSize((long) appSize);
                                    adInfo2.setContext(context);
                                    adInfo2.setDownloadName(appName);
                                }
                                break;
                            case 1:
                                adInfo2.setActionType(1);
                                break;
                            default:
                                adInfo2.setActionType(1);
                                break;
                        }

                        adInfo2.setTitle(title);
                        adInfo2.setAppDesc(appDesc);
                        adInfo2.setDescription(appDescriptionUrl);
                        adInfo2.setButtonText(btnText);
                        adInfo2.setContentImageUrl(contentImageUrl);
                        adInfo2.setImageSize(imgWidth, imgHeight);
                        // The content image is added after any "imgs" entries.
                        if (!TextUtils.isEmpty(contentImageUrl)) {
                            adInfo2.addImage(new AdInfo2.ImageInfo2(contentImageUrl, imgWidth, imgHeight));
                        }
                        adInfo2.setAdLogoUrl(adLogoUrl);
                        // The logo is tested only for null here, unlike the TextUtils.isEmpty
                        // checks on the other URLs, and it is added with the single-number
                        // ImageInfo2 constructor.
                        if (adLogoUrl != null) {
                            adInfo2.addImage(new AdInfo2.ImageInfo2(adLogoUrl, 1));
                        }

                        if (!TextUtils.isEmpty(videoUrl)) {
                            adInfo2.setVideoUrl(videoUrl);
                        }

                        builder.addAdInfo(adInfo2);
                    }
                }

                // The builder is empty when every ad was skipped because its content failed to
                // parse.
                if (!builder.isEmpty()) {
                    builder.setSucceed(true);
                } else {
                    jsonObject.put("akAdErrCode", Integer.valueOf(0));
                    jsonObject.put("akAdErrMsg", "");
                }
            } else {
                jsonObject.put("akAdErrCode", Integer.valueOf(0));
                jsonObject.put("akAdErrMsg", "");
            }

            // The same JSON is attached on success as well, where it holds only httpResponseCode
            // 200.
            String errorResponse = jsonObject.toJSONString();
            builder.setResponseJson(errorResponse);
            if (callback != null) {
                callback.onAdResponse(builder.build());
            }
        }
    }

    /**
     * Builds a response from one splash ad in the same way as AKAdNativeAdRunnable, but with no
     * "imgs" array and app info limited to name and package. When callback is null, nothing is
     * built or sent.
     */
    class AKAdSplashRunnable implements Runnable {
        private AdRequest adRequest;
        private TorchNativeSplashAd splashAd;
        private AdResponseListener callback;

        public AKAdSplashRunnable(AdRequest adRequest, TorchNativeSplashAd ad, AdResponseListener callback) {
            this.adRequest = adRequest;
            this.splashAd = ad;
            this.callback = callback;
        }

        @Override
        public void run() {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("httpResponseCode", Integer.valueOf(200));

            if (callback != null) {
                AdResponse.Builder builder = adRequest.createResponseBuilder("");
                // handleSplashAd submits this runnable only for a non-null splash ad.
                JSONObject adRawObject = JSONObject.parseObject(splashAd.getContent().toString());
                if (adRawObject != null) {
                    AdInfo2 adInfo2 = adRequest.createAdInfo("");
                    adInfo2.putExtra("", splashAd.getKey());
                    adInfo2.putExtra(NATIVE_AD_EVENT_KEY, splashAd);
                    Logger.debug("", "[AKSplashAdRunnable] UUID " + adInfo2.getUuid() + " actionType:"
                            + splashAd.getActionType() + " nativeAd " + splashAd);

                    Logger.debug("", "AKSplashAdRunnable " + adRawObject.toString());
                    String title = adRawObject.getString("title");
                    String appDesc = adRawObject.getString("");
                    String appDescriptionUrl = adRawObject.getString("desc");
                    String btnText = adRawObject.getString("btntext");
                    String contentImageUrl = adRawObject.getString("contentimg");
                    String adLogoUrl = adRawObject.getString("logo");
                    String videoUrl = adRawObject.getString("video");
                    String videoDurationString = adRawObject.getString("duration");
                    if (!TextUtils.isEmpty(videoDurationString)) {
                        adInfo2.setVideoDuration(Integer.valueOf(videoDurationString));
                    }
                    int imgWidth = adRawObject.getIntValue("");
                    int imgHeight = adRawObject.getIntValue("");
                    Logger.debug("", "get response akAdWidth * akAdHeight " + imgWidth + "*" + imgHeight);
                    // Without an "imgs" array, the material type depends only on the content
                    // image: none gives 1; with one, an empty title and description give 2, and
                    // anything else gives 3.
                    if (TextUtils.isEmpty(contentImageUrl)) {
                        adInfo2.setMaterialType(1);
                    } else {
                        if (TextUtils.isEmpty(title) && TextUtils.isEmpty(appDescriptionUrl)) {
                            adInfo2.setMaterialType(2);
                        } else {
                            adInfo2.setMaterialType(3);
                        }
                    }

                    JSONObject app;
                    int actionType = splashAd.getActionType();
                    switch (actionType) {
                        // As in the native runnable, only action type 2 is kept as 2 and every
                        // other type is stored as 1.
                        case 2:
                            adInfo2.setActionType(2);
                            app = JSONObject.parseObject(splashAd.getAPPInfo().toString());
                            if (app != null) {
                                String pkg = app.getString("app_pkg");
                                String appName = app.getString("app_name");
                                adInfo2.setAppName(appName);
                                adInfo2.setAppPackageName(pkg);
                                adInfo2.setContext(context);
                                adInfo2.setDownloadName(appName);
                            }
                            break;
                        case 1:
                            adInfo2.setActionType(1);
                            break;
                        default:
                            adInfo2.setActionType(1);
                            break;
                    }

                    adInfo2.setTitle(title);
                    adInfo2.setAppDesc(appDesc);
                    adInfo2.setDescription(appDescriptionUrl);
                    adInfo2.setButtonText(btnText);
                    adInfo2.setContentImageUrl(contentImageUrl);
                    adInfo2.setImageSize(imgWidth, imgHeight);
                    if (!TextUtils.isEmpty(contentImageUrl)) {
                        adInfo2.addImage(new AdInfo2.ImageInfo2(contentImageUrl, imgWidth, imgHeight));
                    }
                    adInfo2.setAdLogoUrl(adLogoUrl);
                    if (adLogoUrl != null) {
                        adInfo2.addImage(new AdInfo2.ImageInfo2(adLogoUrl, 1));
                    }

                    if (!TextUtils.isEmpty(videoUrl)) {
                        adInfo2.setVideoUrl(videoUrl);
                    }

                    builder.addAdInfo(adInfo2);
                }

                // The builder stays empty only when the splash content did not parse as a JSON
                // object; error code 0 is then added to the response JSON.
                if (!builder.isEmpty()) {
                    builder.setSucceed(true);
                } else {
                    jsonObject.put("akAdErrCode", Integer.valueOf(0));
                    jsonObject.put("akAdErrMsg", "");
                }

                String errorResponse = jsonObject.toJSONString();
                builder.setResponseJson(errorResponse);
                callback.onAdResponse(builder.build());
            }
        }
    }
}
