/*
 * Drives the download and install button for one app. It picks the button's first look from the
 * installed version or from a stored download record, turns taps into download, click-report or
 * pause requests, and redraws the button as remote download events arrive. State moves through the
 * integer tag that ProgressButtonStates writes on the button, and the click handler reads that tag
 * back to choose an action. Events come into an IDownloadAppListener stub registered with
 * InterfaceContext under the app's uuid. Every view update is moved onto the Android main thread,
 * and the button is held weakly, so each step checks it for null first.
 */
package com.norrinix.activities.details.widget.progressButton;

import android.content.Context;
import android.widget.Toast;

import com.norrinix.activities.details.appinfo.NetworkUtil;
import com.norrinix.activities.details.info.SizeUtils;
import com.norrinix.activities.details.dialog.DialogNormalDisplay;
import com.norrinix.activities.details.dialog.IDialogNormalOnClickCallback;
import com.norrinix.activities.details.touch.TouchRegion;
import com.norrinix.aidl.AppDetails;
import com.norrinix.aidl.IDownloadAppListener;
import com.norrinix.aidl.InterfaceContext;
import com.norrinix.cache.downloader.ApkInstaller;
import com.norrinix.common.keyguard.Logger;
import com.norrinix.config.ReaperDownloadInfo;
import com.norrinix.config.db.ReaperConfigDB;
import com.norrinix.loader.R;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.lang.ref.WeakReference;
import java.text.DecimalFormat;

public class ProgressButtonController {
    private static final String TAG = "ProgressButtonController";

    /**
     * Held weakly so the controller does not keep the view alive; every reader of it must handle a
     * cleared reference.
     */
    WeakReference<ProgressButton> buttonRef;
    AppDetails appDetails;
    /**
     * Passed on to ProgressButtonStates, where it picks blue or white text in the install and
     * pending states and the short or long downloading label.
     */
    boolean blueText;
    /**
     * Used for the main-thread redraws, resource strings and most InterfaceContext lookups; the
     * Context parameters of some methods are used only for the dialog and the click report.
     */
    Context context;

    /**
     * Receives download and install events for appDetails' uuid. Each callback reads the button
     * and, if it is still there, posts the matching ProgressButtonStates call to the main thread,
     * since Android views may only be changed there. A cleared button only gets a log line.
     */
    private IDownloadAppListener downloadListener = new IDownloadAppListener.Stub() {

        @Override
        public void onPending(String uuid) {
            Logger.debug(TAG, "onPending. uuid: " + uuid);
            final ProgressButton progressButton = buttonRef.get();
            if (progressButton != null) {
                Observable.just("onPending")
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<String>() {
                            @Override
                            public void accept(String s) {
                                // needUpdateState false: only the text and tag change here, not
                                // the drawn state or the colour.
                                ProgressButtonStates.showPending(context, progressButton, false,
                                        blueText);
                            }
                        });
            } else {
                Logger.debug(TAG, "onPending. progressButton is null, uuid: " + uuid);
            }
        }

        @Override
        public void onDownloadProgress(String uuid, final int progress) {
            Logger.debug(TAG, "onDownloadProgress. uuid: " + uuid + " progress: " + progress);
            final ProgressButton progressButton = buttonRef.get();
            // Progress also needs the button attached to a window, shown by a non-null window
            // token; a detached button gets no redraw.
            if (progressButton != null && progressButton.getWindowToken() != null) {
                Observable.just("onDownloadProgress")
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<String>() {
                            @Override
                            public void accept(String s) {
                                // progressTextOnly true: the value goes through setProgressText
                                // instead of setProgress.
                                ProgressButtonStates.showDownloading(context, progressButton,
                                        progress, true, blueText);
                            }
                        });
            } else {
                Logger.debug(TAG, "onDownloadProgress. progressButton is null, uuid: " + uuid
                        + " progress: " + progress);
            }
        }

        @Override
        public void onDownloadComplete(String uuid) {
            Logger.debug(TAG, "onDownloadComplete. uuid: " + uuid);
            final ProgressButton progressButton = buttonRef.get();
            if (progressButton != null) {
                Observable.just("onDownloadComplete")
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<String>() {
                            @Override
                            public void accept(String s) {
                                // isBlackText true stores tag 5 rather than 0; the click handler
                                // treats both tags as start states.
                                ProgressButtonStates.showInstall(context, progressButton, blueText,
                                        true);
                            }
                        });
            } else {
                Logger.debug(TAG, "onDownloadComplete. progressButton is null, uuid: " + uuid);
            }
        }

        @Override
        public void onPaused(String uuid) {
            Logger.debug(TAG, "onPaused. uuid: " + uuid);
            final ProgressButton progressButton = buttonRef.get();
            if (progressButton != null) {
                Observable.just("onPaused")
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<String>() {
                            @Override
                            public void accept(String s) {
                                ProgressButtonStates.showPaused(context, progressButton);
                            }
                        });
            } else {
                Logger.debug(TAG, "onPaused. progressButton is null, uuid: " + uuid);
            }

            // Pausing drops this registration, keyed by appDetails' uuid rather than the
            // callback's argument; startDownload or applyDownloadInfo adds it again.
            InterfaceContext.getInstance(context)
                    .removeDownloadAppListener(appDetails.getUuid());

        }

        @Override
        public void onError(String uuid, String msg) {
            Logger.debug(TAG, "onError. uuid: " + uuid + " msg: " + msg);
            final ProgressButton progressButton = buttonRef.get();
            if (progressButton != null) {
                Observable.just("onError")
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<String>() {
                            @Override
                            public void accept(String s) {
                                // An error draws the same paused state (tag 3), which a later tap
                                // treats as a restart; unlike onPaused, the listener stays
                                // registered.
                                ProgressButtonStates.showPaused(context, progressButton);
                            }
                        });
            } else {
                Logger.debug(TAG, "onError. progressButton is null, uuid: " + uuid + " msg: " + msg);
            }

        }

        @Override
        public void onInstalling(String uuid) {
            Logger.debug(TAG, "onInstalling. uuid: " + uuid);
            final ProgressButton progressButton = buttonRef.get();
            if (progressButton != null) {
                Observable.just("onInstalling")
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<String>() {
                            @Override
                            public void accept(String s) {
                                ProgressButtonStates.showInstalling(context, progressButton);
                            }
                        });
            } else {
                Logger.debug(TAG, "onInstalling. progressButton is null, uuid: " + uuid);
            }

        }

        @Override
        public void onInstalled(String uuid) {
            Logger.debug(TAG, "onInstalled. uuid: " + uuid);
            final ProgressButton progressButton = buttonRef.get();
            if (progressButton != null) {
                Observable.just("onInstalled")
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<String>() {
                            @Override
                            public void accept(String s) {
                                ProgressButtonStates.showOpen(context, progressButton);
                            }
                        });
            } else {
                Logger.debug(TAG, "onInstalled. progressButton is null, uuid: " + uuid);
            }

            // The listener is removed once the app is installed, keyed by appDetails' uuid.
            InterfaceContext.getInstance(context)
                    .removeDownloadAppListener(appDetails.getUuid());

        }

        @Override
        public void onInstallFailed(String uuid) {
            Logger.debug(TAG, "onInstallFailed. uuid: " + uuid);
            final ProgressButton progressButton = buttonRef.get();
            if (progressButton != null) {
                Observable.just("onInstallFailed")
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<String>() {
                            @Override
                            public void accept(String s) {
                                // A failed install goes back to the install state with tag 5, so
                                // the next tap starts again.
                                ProgressButtonStates.showInstall(context, progressButton, blueText,
                                        true);
                            }
                        });
            } else {
                Logger.debug(TAG, "onInstallFailed. progressButton is null, uuid: " + uuid);
            }
        }
    };

    /**
     * The button argument is wrapped in a WeakReference at once; no listener is registered until
     * refresh finds a matching record or a download starts.
     */
    public ProgressButtonController(Context context, ProgressButton buttonRef,
            AppDetails appDetails, boolean blueText) {
        this.context = context;
        this.buttonRef = new WeakReference<ProgressButton>(buttonRef);
        this.appDetails = appDetails;
        this.blueText = blueText;
    }

    /**
     * Sets the button's starting look: Open when the installed app is current, otherwise the state
     * stored in the ReaperConfigDB record for this uuid, or plain install when there is no record.
     * The database read runs on the io scheduler, and the result is applied on the main thread.
     */
    public void refresh() {
        boolean appInstalled = ApkInstaller.isAppInstalled(context, appDetails.getPackageName());
        if (appInstalled) {
            int localVersion = ApkInstaller.getInstalledVersionCode(context,
                    appDetails.getPackageName());
            int adVersion = appDetails.getVersionCode();
            Logger.debug(TAG,
                    "refreshProgressButton. adVersionCode: " + adVersion + " appVersionCode: "
                            + localVersion);
            // With both version codes known, an older local copy counts as not installed. For
            // example, advertised 12 and local 10 give 12 <= 10, which is false, so the stored
            // download state is shown instead of Open. A zero on either side keeps the plain
            // installed result.
            appInstalled = adVersion == 0 || localVersion == 0 ? appInstalled : adVersion
                    <= localVersion;
        }
        if (appInstalled) {
            ProgressButton progressButton = buttonRef.get();
            if (progressButton != null) {
                ProgressButtonStates.showOpen(context, progressButton);
            }
        } else {
            Observable.create(new ObservableOnSubscribe<ReaperDownloadInfo>() {
                @Override
                public void subscribe(ObservableEmitter<ReaperDownloadInfo> emitter) {
                    ReaperConfigDB reaperConfigDB = ReaperConfigDB.getInstance(context);
                    ReaperDownloadInfo reaperDownloadInfo = reaperConfigDB
                            .queryDownloadInfo(appDetails.getUuid());
                    if (reaperDownloadInfo != null) {
                        emitter.onNext(reaperDownloadInfo);
                    } else {
                        // A missing record is sent as an error, so the error consumer below draws
                        // the fresh install state with tag 0.
                        emitter.onError(null);
                    }
                }
            })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                            new Consumer<ReaperDownloadInfo>() {
                                @Override
                                public void accept(ReaperDownloadInfo reaperDownloadInfo) {
                                    applyDownloadInfo(reaperDownloadInfo);
                                }
                            },
                            new Consumer<Throwable>() {
                                @Override
                                public void accept(Throwable throwable) {
                                    ProgressButton progressButton = buttonRef.get();
                                    if (progressButton != null) {
                                        ProgressButtonStates.showInstall(context, progressButton,
                                                blueText, false);
                                    }
                                }
                            });
        }
    }

    /**
     * The flag given here is forwarded as the private method's paused argument, with
     * fromStartDownload true and no touch data; when it is true, a tap in the downloading state
     * does not request a pause.
     */
    public void onClickProgressButton(Context context, boolean startDownload) {
        onClickProgressButton(context, true, null, startDownload);
    }

    /**
     * Tap path with touch coordinates: in a start state it reports the click rather than
     * requesting the download, and in the downloading state it always asks for a pause.
     */
    public void onClickProgressButton(Context context, TouchRegion clickInfo) {
        onClickProgressButton(context, false, clickInfo, false);
    }

    private void onClickProgressButton(Context context, boolean fromStartDownload,
            TouchRegion clickInfo, boolean paused) {
        ProgressButton progressButton = buttonRef.get();
        // The action follows the tag last written by ProgressButtonStates; a cleared button, or
        // one with no tag yet, counts as -1 and falls into the start branch.
        int tag;
        if (progressButton != null
                && progressButton.getTag(R.id.tag_progress_button_download_state) != null) {
            tag = (int) progressButton.getTag(R.id.tag_progress_button_download_state);
        } else {
            tag = -1;
        }
        switch (tag) {
            // Start states are no tag, install (0 or 5), paused (3), retry (4) and open (7).
            // Pending (1) and installing (6) fall to default and do nothing.
            case -1:
            case 0:
            case 3:
            case 4:
            case 5:
            case 7:
                // From the start-download path the network is checked first; from a tap, only the
                // click and its coordinates are reported.
                if (fromStartDownload) {
                    checkNetworkAndDownload(context);
                } else {
                    startDownload(context, false, clickInfo);
                }
                break;
            // downloading: a click pauses the download
            case 2:
                if (!paused) {
                    // Only asks for a pause; the button does not change here and is redrawn when
                    // onPaused arrives.
                    InterfaceContext.getInstance(this.context)
                            .requestPause(appDetails.getUuid());
                }
                break;
            default:
                break;
        }
    }

    /**
     * Maps a stored download record onto the button. States -1, 1, 2, 4 and 6 also register
     * downloadListener so later events keep the button current, while 3, 5, 7 and 8 only draw.
     * Record states are not the same numbers as button tags; for example, record 4 draws install
     * (tag 5), not retry.
     */
    private void applyDownloadInfo(ReaperDownloadInfo downloadInfo) {
        int downloadState = downloadInfo.download_state;
        if (downloadState == -1
                || downloadState == 1
                || downloadState == 2
                || downloadState == 4
                || downloadState == 6) {
            InterfaceContext.getInstance(context)
                    .addDownloadAppListener(appDetails.getUuid(), downloadListener);
        }

        ProgressButton progressButton = buttonRef.get();
        if (progressButton != null) {
            switch (downloadState) {
                case -1:
                case 4:
                case 8:
                    ProgressButtonStates
                            .showInstall(context, progressButton, blueText, downloadState != -1);
                    break;
                case 1:
                    // needUpdateState true, unlike the listener's onPending, so the drawn state
                    // and colour are reset as well.
                    ProgressButtonStates.showPending(context, progressButton, true, blueText);
                    break;
                case 2:
                    ProgressButtonStates
                            .showDownloading(context, progressButton, downloadInfo.download_progress,
                                    false, blueText);
                    break;
                case 3:
                case 5:
                    // The saved progress is set first because showPaused changes the state,
                    // colour, text and tag but not the progress value.
                    progressButton.setProgress(downloadInfo.download_progress);
                    ProgressButtonStates.showPaused(context, progressButton);
                    break;
                case 6:
                    ProgressButtonStates.showInstalling(context, progressButton);
                    break;
                case 7:
                    ProgressButtonStates.showInstall(context, progressButton, blueText, false);
                    break;
                default:
                    break;
            }
        }
    }

    private void checkNetworkAndDownload(Context context) {
        // The controller's own context serves the network check and the toast; the caller's
        // context is passed on to the download or the dialog.
        final int networkType = NetworkUtil.getNetworkType(this.context);
        // -1: no network, 0: mobile data (ask first), 1 and 9: download directly
        switch (networkType) {
            case -1: {
                Toast.makeText(this.context,
                        this.context.getString(R.string.toast_network_exception), Toast.LENGTH_SHORT)
                        .show();
                break;
            }
            case 1:
            case 9: {
                startDownload(context, true, null);
                break;
            }
            case 0: {
                showMobileDialog(context);
                break;
            }
            default:
                // Any other network type is only logged, and nothing starts.
                Logger.error(TAG, "networkType is exception");
                break;
        }
    }

    /**
     * Registers the listener before any request so that events from it reach the button.
     * requestDownload true asks InterfaceContext to download; false requests nothing here and only
     * reports the touch.
     */
    final void startDownload(Context context, boolean requestDownload, TouchRegion clickInfo) {
        InterfaceContext interfaceContext = InterfaceContext.getInstance(this.context);
        interfaceContext.addDownloadAppListener(appDetails.getUuid(), downloadListener);
        if (requestDownload) {
            interfaceContext.requestDownloadApp(appDetails.getUuid());
        } else {
            reportComponentClick(context, clickInfo);
        }
    }

    private void reportComponentClick(Context context, TouchRegion clickInfo) {
        // Without touch data no click is reported; only an error naming the package is logged.
        if (clickInfo != null) {
            InterfaceContext.getInstance(context)
                    .onComponentClicked(appDetails.getUuid(), null,
                            clickInfo.getDownX(), clickInfo.getDownY(),
                            clickInfo.getUpX(), clickInfo.getUpY());
        } else {
            Logger.error(TAG,
                    "onComponentClicked clickInfo is null, pkName: " + appDetails.getPackageName());
        }
    }

    /**
     * Asks for confirmation before downloading on mobile data. When appDetails gives a non-zero
     * size, the prompt shows it in MB with at most two decimals and no trailing zeros; for
     * example, a converted size of 12.3456 shows as 12.35 and 12.0 as 12. A zero size uses the
     * wording without a size.
     */
    private void showMobileDialog(Context context) {
        final long pkgSize = appDetails.getPkgSize();
        String content;
        if (pkgSize != 0) {
            String sizeStr = new DecimalFormat("#.##")
                    .format(SizeUtils.bytesToMb(pkgSize));
            content = String.format(this.context.getString(R.string.dialog_mobile_prompt_content),
                    sizeStr);
        } else {
            content = this.context.getString(R.string.dialog_mobile_prompt_content_no_pkg_size);
        }

        DialogNormalDisplay dialogNormalDisplay = new DialogNormalDisplay();
        dialogNormalDisplay.show(context,
                this.context.getString(R.string.dialog_mobile_prompt_title), content,
                this.context.getString(R.string.cancel),
                this.context.getString(R.string.dialog_mobile_prompt_download), true, true,
                new IDialogNormalOnClickCallback() {
                    @Override
                    public void clickCallback(boolean confirm) {
                        // Only confirm starts the download; cancel does nothing and registers no
                        // listener.
                        if (confirm) {
                            startDownload(context, true, null);
                        }
                    }
                });
    }
}
