/*
 * Shares files that another app hands over through a send or send-multiple intent by serving them
 * over HTTP from this device's own Wi-Fi hotspot. parseShareIntent turns the intent's URIs into
 * WebFileInfo records held in two maps, and the first window focus then starts the hotspot on a
 * background thread. A main-looper handler re-runs checkWifiApState until the hotspot is enabled,
 * asking the user to turn it on when it is off. Once it is up, onWifiApCreated shows the SSID,
 * address and QR code and starts a SimpleWebServer that reads the same two maps. onDestroy cancels
 * pending checks, releases the wake lock and stops the server.
 */
package com.qihoo360.transfer.ui.activity;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dalbemex.wifi.hotspot.WifiApState;
import com.umeng.analytics.MobclickAgent;
import com.zalrelor.android.netdisk.util.ProgressDialogManager;
import com.qihoo360.transfer.R;
import com.qihoo360.transfer.TransferApplication;
import com.qihoo360.transfer.android.common.log.Log;
import com.qihoo360.transfer.ui.view.NavBarActionListener;
import com.qihoo360.transfer.ui.view.XUINavigationBar;
import com.qihoo360.transfer.util.FileCategory;
import com.qihoo360.transfer.util.FileUtils2;
import com.qihoo360.transfer.util.SDCardUtils;
import com.qihoo360.transfer.util.TransferFileUtils;
import com.qihoo360.transfer.wifi.direct.WifiDirectCodec;
import com.qihoo360.transfer.wifiinvite.wifihotspot.ShareFirendSelfAppFragmentActivity;
import com.dalrira.android.app.QKAlertDialog;
import com.qihoo360.feichuan.util.QRCodeUtil;
import com.qihoo360.transfer.wifiinvite.wifihotspot.control.ResultCallback;
import com.qihoo360.transfer.wifiinvite.wifihotspot.control.WifiApHelper;
import com.qihoo360.xysdk.httpd.webserver.SimpleWebServer;
import com.qihoo360.xysdk.httpd.webserver.WebFileInfo;
import com.qihoo360.xysdk.httpd.webserver.WebServerPluginInfo;

import java.io.File;
import java.io.IOException;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.ServiceLoader;

public class WebShareFileActivity extends Activity {

    /**
     * Log tag, also used as the wake lock tag; it is the simple name of
     * ShareFirendSelfAppFragmentActivity, not of this class.
     */
    String tag = ShareFirendSelfAppFragmentActivity.class.getSimpleName();

    private XUINavigationBar navigationBar = null;
    private PowerManager powerManager = null;
    PowerManager.WakeLock wakeLock = null;

    /**
     * Static, so every instance shares it: onCreate sets it true, startSharing sets it false while
     * the hotspot is being set up, and the hotspot success and failure callbacks set it true
     * again.
     */
    static boolean ready = true;

    com.qihoo360.transfer.wifiinvite.wifihotspot.control.HotspotManager hotspotManager;
    ResultCallback hotspotListener;

    /**
     * Null until onWifiApCreated gets a usable address; stopWebServer clears it again.
     */
    SimpleWebServer webServer = null;

    private ImageView qrImageView = null;
    /**
     * Set in onCreate so that onWindowFocusChanged starts sharing only on the first focus gain,
     * not on every later one.
     */
    private boolean awaitingFocus = false;

    /**
     * Shared files grouped by category; onWifiApCreated hands this same instance to the server as
     * mToSend.
     */
    private ArrayMap<FileCategory, List<WebFileInfo>> shareFilesByType
            = new ArrayMap<FileCategory, List<WebFileInfo>>();
    /**
     * Every parsed file keyed by its fileId ("0", "1", ...), handed to the server as
     * mWebFileInfoMap.
     */
    private ArrayMap<String, WebFileInfo> webFileInfoMap
            = new ArrayMap<String, WebFileInfo>();

    /**
     * Result of parseShareIntent; it picks whether focus changes start sharing or show the error
     * dialog.
     */
    private boolean shareIntentValid = false;

    /**
     * Read once in onCreate: when set, a toast is shown and a hotspot check is queued (message
     * 1003, 2 s later). It is then cleared, so the queued check happens only once per set.
     */
    public static boolean wifiStartPending = false;

    /**
     * Styles the status bar for the API level, wires the close button, parses the intent and takes
     * a wake lock. Hotspot work waits for window focus so the dialogs have a window to attach to.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.webshare_main);
        ready = true;

        // On Lollipop and later, content is laid out under a transparent status bar. On KitKat,
        // the translucent-status flag is used instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    );
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            View view = getWindow().getDecorView();
            view.setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    );
            view.setOnSystemUiVisibilityChangeListener(null);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

        // On Marshmallow and later, the light-status-bar flag is ORed into the flags already set,
        // so the layout flags above are kept.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View view = getWindow().getDecorView();
            if (view != null) {
                view.setSystemUiVisibility(
                        view.getSystemUiVisibility()
                        | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            }
        }

        navigationBar = (XUINavigationBar) findViewById(R.id.navigation_bar);
        navigationBar.setTitle("Acme\u6362\u673a\u6587\u4ef6\u5206\u4eab");
        navigationBar.setLeftImage(R.drawable.nav_close);
        // Only the action button closes the screen; the back callback is left empty.
        navigationBar.setListener(new NavBarActionListener() {
            @Override
            public void onActionClick() {
                finish();
            }

            @Override
            public void onBackClick() {
            }
        });

        if (wifiStartPending) {
            Toast.makeText(getApplicationContext(),
                    getString(R.string.cb_opening_wlan), Toast.LENGTH_SHORT).show();
            handler.sendEmptyMessageDelayed(1003, 2000);
        }

        wifiStartPending = false;

        awaitingFocus = true;

        qrImageView = (ImageView) findViewById(R.id.qrImageView);

        // Must run before the first focus change, because onWindowFocusChanged reads both
        // shareIntentValid and fileNotAllowed.
        shareIntentValid = parseShareIntent();

        try {
            //Wakelock
            powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
            // The dim-screen lock with ACQUIRE_CAUSES_WAKEUP turns the screen on and keeps it on
            // while files are served. It is acquired without a timeout and released only in
            // onDestroy.
            wakeLock = powerManager.newWakeLock(
                    PowerManager.SCREEN_DIM_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, tag);
            wakeLock.acquire();

            // If this throws, the catch only logs, and hotspotManager stays null.
            hotspotManager = WifiApHelper.getInstance(getApplicationContext()).getManager();
        } catch (Exception e) {
            Log.e(tag, "[initOther][Exception]" + e);
        }
    }

    @Override
    protected void onResume() {
        // checkWifiApState and showWifiEnableDialog read this flag so that no dialog is shown
        // while the screen is in the background.
        paused = false;
        // Analytics sessions are reported only when TransferApplication.defaultMode is not 2;
        // onPause uses the same check so the calls stay paired.
        if (TransferApplication.defaultMode != 2) {
            MobclickAgent.onResume(this);
        }

        super.onResume();
    }

    @Override
    protected void onPause() {
        paused = true;
        if (TransferApplication.defaultMode != 2) {
            MobclickAgent.onPause(this);
        }

        super.onPause();
    }

    /**
     * Error dialog for a rejected intent, kept so a focus change does not stack a second copy.
     */
    private QKAlertDialog promptDialog;

    /**
     * Fires on every focus change, so both branches guard against repeating work. A valid intent
     * starts sharing once; an invalid one shows the error dialog unless it is already showing.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        if (shareIntentValid) {
            if (hasFocus && awaitingFocus) {
                startSharing();
                awaitingFocus = false;
            }
        } else {
            if (promptDialog == null || !promptDialog.isShowing()) {
                QKAlertDialog.Builder builder = new QKAlertDialog.Builder(this);
                // fileNotAllowed is set only when a path lies outside every allowed directory; any
                // other parse failure gets the invalid-path message.
                String message = fileNotAllowed ? getString(R.string.dlg_file_not_allowed)
                        : getString(R.string.dlg_invalid_file_path);
                builder.setTitle(getString(R.string.dlg_title));
                builder.setMessage(message);
                builder.setPositiveButton(getString(R.string.dlg_ok_button),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                promptDialog.dismiss();
                                finish();
                            }
                        });
                promptDialog = builder.create();
                promptDialog.setCanceledOnTouchOutside(false);
                promptDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        finish();
                    }
                });
                promptDialog.show();
            }
        }
    }

    /**
     * Pending check messages are dropped first so no hotspot check runs on a destroyed activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        handler.removeCallbacksAndMessages(null);
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
        }
        // The server is stopped on a new thread rather than on the main thread.
        new Thread() {
            public void run() {
                stopWebServer();
            }
        }.start();
    }

    /**
     * Nulling the field after stop means a second call does nothing.
     */
    private void stopWebServer() {
        if (webServer != null) {
            webServer.stop();
            webServer = null;
        }
    }

    /**
     * Maps a shared URI to a filesystem path. A null URI or an unknown scheme gives null, and a
     * URI with no scheme or with the file scheme gives its path. For content URIs on API 23 and
     * up, the media authority is queried for its DATA column; any other non-empty authority gives
     * the "-1001" marker, and an empty authority gives null. On API 22 and below, every content
     * URI is queried for the DATA column.
     */
    private static String getRealFilePath(final Context context, final Uri uri) {
        if (null == uri) return null;
        Log.e("WebShareFileActivity", "[getRealFilePath][uri]" + uri);
        final String scheme = uri.getScheme();
        String data = null;
        if (scheme == null) {
            data = uri.getPath();
        } else if (ContentResolver.SCHEME_FILE.equals(scheme)) {
            data = uri.getPath();
        } else if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
            // Providers other than "media" are marked with "-1001" so the caller reads name and size from the provider
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
                final String path = uri.getAuthority();
                if (TextUtils.equals(path, "media")) {
                    // The cursor is read only when it is non-null, has a first row and has the
                    // DATA column; otherwise data stays null.
                    Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.ImageColumns.DATA}, null, null, null);
                    if (null != cursor) {
                        if (cursor.moveToFirst()) {
                            final int index = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                            if (index >= 0) {
                                data = cursor.getString(index);
                            }
                        }
                        cursor.close();
                    }
                } else if (!TextUtils.isEmpty(path)) {
                    data = "-1001";
                }
            } else {
                Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.ImageColumns.DATA}, null, null, null);
                if (null != cursor) {
                    if (cursor.moveToFirst()) {
                        final int index = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                        if (index >= 0) {
                            data = cursor.getString(index);
                        }
                    }
                    cursor.close();
                }
            }
        }
        // Callers treat "-1001" as a marker, not as a path.
        return data;
    }

    /**
     * Set by parseShareIntent only when a file is rejected because it lies outside every allowed
     * directory.
     */
    private boolean fileNotAllowed = false;

    /**
     * Compares canonical paths, so ".." segments and symlinks are resolved before the check. For
     * example, with base /storage/emulated/0, the path /storage/emulated/0/a.txt matches through
     * the prefix "/storage/emulated/0/". /storage/emulated/01/x does not match, because the
     * separator is added to the prefix.
     */
    private static boolean isInsideDir(File file, String dir) throws IOException {
        String base = new File(dir).getCanonicalPath();
        String path = file.getCanonicalPath();
        if (path.equals(base)) {
            return true;
        }
        // A trailing separator is added only when missing, which keeps a base such as "/" from
        // becoming "//".
        String prefix = base.endsWith(File.separator) ? base : base + File.separator;
        return path.startsWith(prefix);
    }

    /**
     * Fills webFileInfoMap and shareFilesByType from the launching intent and reports whether
     * sharing can go ahead. Any exception, such as a null path reaching new File, is caught and
     * gives false. An action that is not a send gets a toast and still returns true, with both
     * maps left empty.
     */
    private boolean parseShareIntent() {
        try {
            Intent intent = getIntent();
            String action = intent.getAction();
            String type = intent.getType();
            // 获取禁分享白名单
            ArrayList<String> shareDirList = SDCardUtils.getAllSdPath(getApplicationContext());
            // The primary external storage path is always added, so the allowed-directory list is
            // never empty.
            shareDirList.add(Environment.getExternalStorageDirectory().getPath());

            if (Intent.ACTION_SEND.equals(action) && type != null) {
                Uri uri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
                // A send with no stream URI is rejected before anything is recorded.
                if (uri == null) return false;

                String filePath = getRealFilePath(this, uri);

                Log.e(tag, "#ShareFiles# " + filePath);
                WebFileInfo webFileInfo = new WebFileInfo();
                webFileInfo.fileId = "0";
                // Provider-backed files have no filesystem path, so the name and size come from
                // the provider's OpenableColumns row. The URI is kept in fileProviderUri for the
                // server.
                if (TextUtils.equals("-1001", filePath)) {
                    String uriPath = uri.getPath();

                    String newPath = uriPath.substring(1, uriPath.length());
                    String mediaType = newPath.substring(Math.max(0, newPath.indexOf("/")), newPath.length());

                    Cursor cursor = getContentResolver().query(uri, null, null, null, null);
                    cursor.moveToNext();

                    String name = cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME));
                    Long size = cursor.getLong(cursor.getColumnIndex(OpenableColumns.SIZE));
                    cursor.close();

                    webFileInfo.filePath = filePath;
                    webFileInfo.fileName = name;
                    webFileInfo.fileSize = FileUtils2.formatFileSize(size);
                    // The category is derived from the display name, because filePath holds only
                    // the marker.
                    webFileInfo.fileType = TransferFileUtils.getCategoryByPath(name);
                    webFileInfo.fileProviderUri = uri;
                    webFileInfo.size = size;
                } else {
                    // 禁分享白名单过滤
                    File file = new File(filePath);
                    // check starts true and turns false once the file lies inside any allowed
                    // directory. So a file is accepted only if at least one directory contains it,
                    // and rejection sets fileNotAllowed.
                    boolean check = shareDirList.size() > 0 ? true : false;
                    for (String dir : shareDirList) {
                        check = isInsideDir(file, dir) ? false : check;
                    }
                    if (check) {
                        fileNotAllowed = true;
                        return false;
                    }

                    webFileInfo.filePath = filePath;
                    webFileInfo.fileType = TransferFileUtils.getCategoryByPath(webFileInfo.filePath);
                    webFileInfo.fileName = file.getName();
                    webFileInfo.fileSize = FileUtils2.formatFileSize(file.length());
                    webFileInfo.size = file.length();
                }

                List<WebFileInfo> files = new ArrayList<WebFileInfo>();
                files.add(webFileInfo);

                webFileInfoMap.put(webFileInfo.fileId, webFileInfo);

                FileCategory dt = webFileInfo.fileType;
                // A single file produces one category entry holding a one-element list.
                shareFilesByType.put(dt, files);
            } else if (Intent.ACTION_SEND_MULTIPLE.equals(action) &&
                    type != null) {
                // A null list makes the for loop throw, which the catch turns into false.
                ArrayList<Uri> uris = intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);

                List<WebFileInfo> documents = null;
                List<WebFileInfo> images = null;
                List<WebFileInfo> audios = null;
                List<WebFileInfo> videos = null;
                List<WebFileInfo> apks = null;
                List<WebFileInfo> others = null;

                // ix gives each file a sequential id in intent order, "0", "1", ..., used as its
                // key in webFileInfoMap.
                int ix = 0;
                for (Uri uri : uris) {
                    // One null URI rejects the whole share, even if earlier files were already
                    // recorded.
                    if (uri == null) return false;

                    WebFileInfo webFileInfo = new WebFileInfo();
                    webFileInfo.fileId = String.valueOf(ix++);
                    String filePath = getRealFilePath(this, uri);
                    Log.e(tag, "#ShareFiles# " + filePath);
                    webFileInfo.filePath = filePath;

                    // Same two paths as the single-file case: provider metadata for the "-1001"
                    // marker, and an allowed-directory check for real paths. filePath is stored
                    // first, so the marker itself ends up in filePath.
                    if (TextUtils.equals("-1001", filePath)) {
                        String uriPath = uri.getPath();

                        String newPath = uriPath.substring(1, uriPath.length());
                        String mediaType = newPath.substring(Math.max(0, newPath.indexOf("/")), newPath.length());

                        Cursor cursor = getContentResolver().query(uri, null, null, null, null);
                        cursor.moveToNext();

                        String name = cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME));
                        Long size = cursor.getLong(cursor.getColumnIndex(OpenableColumns.SIZE));
                        cursor.close();

                        webFileInfo.fileName = name;
                        webFileInfo.fileSize = FileUtils2.formatFileSize(size);
                        webFileInfo.fileType = TransferFileUtils.getCategoryByPath(name);
                        webFileInfo.fileProviderUri = uri;
                        webFileInfo.size = size;
                    } else {
                        // 禁分享白名单过滤
                        File file = new File(filePath);
                        // The same accept rule as the single file: inside any allowed directory,
                        // or the whole share is rejected.
                        boolean check = shareDirList.size() > 0 ? true : false;
                        for (String dir : shareDirList) {
                            check = isInsideDir(file, dir) ? false : check;
                        }
                        if (check) {
                            fileNotAllowed = true;
                            return false;
                        }

                        webFileInfo.fileName = file.getName();
                        webFileInfo.fileSize = FileUtils2.formatFileSize(file.length());
                        webFileInfo.fileType = TransferFileUtils.getCategoryByPath(filePath);
                        webFileInfo.size = file.length();
                    }

                    // Every file is keyed here, including the CONTACT, SMS and CALLLOG kinds that
                    // the switch leaves out of the category lists.
                    webFileInfoMap.put(webFileInfo.fileId, webFileInfo);

                    // Each category list is created on first use, so shareFilesByType later gets
                    // only categories that hold at least one file.
                    switch (webFileInfo.fileType) {
                        case DOCUMENT:
                            if (documents == null) {
                                documents = new ArrayList<WebFileInfo>();
                            }
                            documents.add(webFileInfo);
                            break;
                        case IMAGE:
                            if (images == null) {
                                images = new ArrayList<WebFileInfo>();
                            }
                            images.add(webFileInfo);
                            break;
                        case AUDIO:
                            if (audios == null) {
                                audios = new ArrayList<WebFileInfo>();
                            }
                            audios.add(webFileInfo);
                            break;
                        case VIDEO:
                            if (videos == null) {
                                videos = new ArrayList<WebFileInfo>();
                            }
                            videos.add(webFileInfo);
                            break;
                        case APK:
                            if (apks == null) {
                                apks = new ArrayList<WebFileInfo>();
                            }
                            apks.add(webFileInfo);
                            break;

                        // These categories are recorded by id but put in no category list.
                        case CONTACT:
                        case SMS:
                        case CALLLOG:
                            break;

                        case OTHER:
                        default:
                            if (others == null) {
                                others = new ArrayList<WebFileInfo>();
                            }
                            others.add(webFileInfo);
                            break;
                    }
                }

                // The category lists are stored only after the whole loop, so an early false
                // return leaves shareFilesByType empty, though webFileInfoMap may already hold
                // earlier files.
                if (documents != null) {
                    shareFilesByType.put(FileCategory.DOCUMENT, documents);
                }
                if (images != null) {
                    shareFilesByType.put(FileCategory.IMAGE, images);
                }
                if (audios != null) {
                    shareFilesByType.put(FileCategory.AUDIO, audios);
                }
                if (videos != null) {
                    shareFilesByType.put(FileCategory.VIDEO, videos);
                }
                if (apks != null) {
                    shareFilesByType.put(FileCategory.APK, apks);
                }
                if (others != null) {
                    shareFilesByType.put(FileCategory.OTHER, others);
                }
            } else {
                Toast.makeText(getApplicationContext(),
                        getString(R.string.toast_unsupport_file), Toast.LENGTH_SHORT).show();
            }
            return true;
        } catch (Exception e) {
            Log.e(tag, "[getShareFile][Exception]" + e);
        }
        return false;
    }

    /**
     * Clears ready and shows the progress dialog on the UI thread. The hotspot calls then run on a
     * worker thread so they do not block the UI.
     */
    final void startSharing() {
        ready = false;

        //进行中弹出框
        ProgressDialogManager.getInstance().showLoading(WebShareFileActivity.this, R.string.InProgress);

        new Thread() {
            @Override
            public void run() {
                startCreateWifiAp();
            }
        }.start();
    }

    /**
     * Static, so it can be called without a reference to the activity; it closes the dialog shown
     * by startSharing.
     */
    static void dismissProgressDialog() {
        ProgressDialogManager.getInstance().dismissLoading();
    }

    /**
     * Creates a new result listener on each call, closes any running hotspot, then opens one named
     * with a fixed prefix plus Build.MODEL.
     */
    private void startCreateWifiAp() {
        hotspotListener = new WifiApCreateListener(this);
        Log.e(tag, "[startCreateWIFIAP][StartCreate]");
        hotspotManager.closeWifiAp();
        hotspotManager.openShareWifiAp("AcmeShare_" + Build.MODEL, hotspotListener);
        // Only on the SDK level named by WifiDirectCodec.DELAYED_CHECK_SDK_INT, the state is also
        // polled through the handler 1.5 s later.
        if (Build.VERSION.SDK_INT == WifiDirectCodec.DELAYED_CHECK_SDK_INT) {
            handler.sendEmptyMessageDelayed(1093, 1500);
        }
    }

    /**
     * Builds a server bound to ipAddr on port 1160 with shareFolder as its only root. Port 1160
     * must match the port in the address text and QR code built in onWifiApCreated.
     */
    private static SimpleWebServer createWebServer(final String ipAddr
            , final String shareFolder) {
        List<File> wwwRoots = new ArrayList<File>();
        Map<String, String> cmdline_args = new HashMap<String, String>();
        cmdline_args.put("host", ipAddr);
        cmdline_args.put("port", "1160");
        cmdline_args.put("quiet", String.valueOf(false));

        StringBuilder cmdline = new StringBuilder();
        wwwRoots.add(new File(shareFolder));
        // The roots are joined with ":" into the "home" argument, and a root whose canonical path
        // throws is left out. With one root, this is just its canonical path.
        for (File f : wwwRoots) {
            if (cmdline.length() > 0) {
                cmdline.append(":");
            }
            try {
                cmdline.append(f.getCanonicalPath());
            } catch (IOException ioe) {
            }
        }
        cmdline_args.put("home", cmdline.toString());

        // Each WebServerPluginInfo found through ServiceLoader is registered once per MIME type it
        // declares, with that type's index files and the shared argument map. Progress is printed
        // to standard output.
        ServiceLoader<WebServerPluginInfo> serviceLoader =
                ServiceLoader.load(WebServerPluginInfo.class);
        for (WebServerPluginInfo info : serviceLoader) {
            String mime[] = info.getMimeTypes();
            String index[];
            for (String s : mime) {
                index = info.getIndexFilesForMimeType(s);
                System.out.print("# Found plugin for Mime type: \"" + s + "\"");
                if (index != null) {
                    System.out.print(" (serving index files: ");
                    for (String i : index) {
                        System.out.print(i + " ");
                    }
                }
                System.out.println(").");
                SimpleWebServer.registerPluginForMimeType(index, s, info.getWebServerPlugin(s),
                        cmdline_args);
            }
        }

        // The server is built but not started; the caller sets its fields and starts it.
        return new SimpleWebServer(ipAddr, 1160,
                wwwRoots, false, null);

    }

    /**
     * Bound to the main looper, so the UI checks and dialogs it leads to run on the UI thread,
     * even when the message was sent from the hotspot worker thread. Messages 1003, 1093 and 1094
     * all come from different places, and all run the same check.
     */
    Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(final Message msg) {
            // Any other message code is ignored.
            switch (msg.what) {
                case 1003:
                case 1093:
                case 1094:
                    wifiStateChecker.run();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Posted again by checkWifiApState itself, so the state is polled once a second until the
     * hotspot is up or a dialog is shown.
     */
    Runnable wifiStateChecker = new Runnable() {
        @Override
        public void run() {
            checkWifiApState();
        }
    };

    boolean paused = false;

    /**
     * Kept so that repeated checks dismiss or reuse one dialog instead of stacking copies.
     */
    QKAlertDialog wifiEnableDialog;

    /**
     * Asks the user to turn on the hotspot, opening the Wi-Fi network picker with request code
     * 1001. Cancel, or a back press, finishes the activity.
     */
    final void showWifiEnableDialog() {
        // Not shown while paused or while already showing; checkWifiApState keeps polling in the
        // paused case instead.
        if (!paused && (wifiEnableDialog == null || !wifiEnableDialog.isShowing())) {
            QKAlertDialog.Builder builder = new QKAlertDialog.Builder(WebShareFileActivity.this);
            builder.setTitle(getString(R.string.dlg_title_wifi_open));
            builder.setMessage(getString(R.string.dlg_message_wifi_open));
            builder.setPositiveButton(getString(R.string.wlan_ok),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent(WifiManager.ACTION_PICK_WIFI_NETWORK);
                            startActivityForResult(intent, 1001);
                        }
                    });
            builder.setNegativeButton(R.string.dlg_cancel_button, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }
            });
            wifiEnableDialog = builder.create();
            wifiEnableDialog.setCanceledOnTouchOutside(false);
            wifiEnableDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    finish();
                }
            });
            // The show is skipped when the activity is finishing.
            if (!isFinishing()) wifiEnableDialog.show();
        }
    }

    /**
     * Returns the transfer.local.ip system property when it is set. Otherwise it walks the network
     * interfaces and returns the first non-loopback IPv4 address on an interface named ap0, eth0,
     * wlan0 or softap0, in enumeration order.
     */
    private static String getLocalIpAddress() {
        // 系统属性 transfer.local.ip 指定本机地址时直接使用（同一台机器上运行时为 127.0.0.1）
        String fixedIp = System.getProperty("transfer.local.ip");
        if (!TextUtils.isEmpty(fixedIp)) {
            return fixedIp;
        }
        String ip = null;
        try {
            Enumeration<NetworkInterface> e = NetworkInterface.getNetworkInterfaces();
            while (e.hasMoreElements()) {
                NetworkInterface networkInterface = e.nextElement();
                String name = networkInterface.getName();

                // Names are compared in lower case, so "WLAN0" also matches.
                if (name.toLowerCase().equals("ap0") || name.toLowerCase().equals("eth0")
                        || name.toLowerCase().equals("wlan0") || name.toLowerCase().equals("softap0")) {

                    Enumeration<InetAddress> inetAddresses = networkInterface.getInetAddresses();
                    while (inetAddresses.hasMoreElements()) {
                        InetAddress inetAddress = inetAddresses.nextElement();
                        if (!inetAddress.isLoopbackAddress() && inetAddress instanceof Inet4Address) {
                            return inetAddress.getHostAddress().toString();

                        }
                    }
                }
            }
        } catch (Exception ex) {
            // Only a SocketException falls back to the transfer.webshare.ip property or its
            // default; any other exception falls through to null.
            if (ex instanceof SocketException) {
                //开启wifi热点 获取ip失败
                return System.getProperty("transfer.webshare.ip", "192.168.1.1");
            }
        }
        // Null when no matching interface holds an IPv4 address; onWifiApCreated then shows the
        // SSID only and starts no server.
        return ip;
    }

    /**
     * Runs on the handler's main thread once the hotspot is enabled. It reveals the connection
     * views and fills in the SSID from the hotspot configuration. When an address is found, it
     * builds the QR code and starts the server.
     */
    final void onWifiApCreated() {
        Log.e(tag, "OnCreateWIFISucceed");
        // ready is reset here even if no address is found and the server never starts.
        WebShareFileActivity.ready = true;
        findViewById(R.id.qr_host_separator).setVisibility(View.VISIBLE);
        findViewById(R.id.hostTextView).setVisibility(View.VISIBLE);
        findViewById(R.id.qrImageView).setVisibility(View.VISIBLE);
        com.dalbemex.wifi.WifiApManager helper = new com.dalbemex.wifi.WifiApManager(this);
        String wifiName = helper.getApConfiguration().SSID;
        TextView tvSsidName = (TextView) findViewById(R.id.ssidTextView);
        if (!TextUtils.isEmpty(wifiName)) {
            tvSsidName.setText(wifiName);
        } else {
            tvSsidName.setText("");
        }
        String host = getLocalIpAddress();
        if (!TextUtils.isEmpty(host)) {
            ((TextView) findViewById(R.id.hostTextView)).
                    setText(host + ":1160");
            Bitmap bitmap = QRCodeUtil.createQRImage("http://" + host + ":1160", 900, 900, BitmapFactory.decodeResource(getResources(), R.drawable.bg_qr_icon));
            qrImageView.setImageBitmap(bitmap);
            Log.e("WebShareFile", "ip:" + host + "port:1160");

            webServer = createWebServer(host, "/sdcard/");
            // Inside this branch host is non-empty, so the IP is always host; the gateway property
            // applies only to an empty host.
            webServer.IP = TextUtils.isEmpty(host) ? System.getProperty("transfer.ap.gateway", "192.168.43.1") : host;
            webServer.PORT = 1160;
            // The fields get references to the activity's maps, not copies, so the server reads
            // whatever parseShareIntent stored.
            webServer.mToSend = shareFilesByType;
            webServer.mWebFileInfoMap = webFileInfoMap;

            try {
                // A start failure is only logged; the address and QR code stay on screen.
                webServer.start(5000, false);
            } catch (IOException ioe) {
                Log.e(tag, "Couldn't start server:\n" + ioe);
            }
        }
    }

    /**
     * Resets ready, tells the user the hotspot could not be created, and closes the screen.
     */
    void onWifiApCreateFailed() {
        ready = true;
        Toast.makeText(this, R.string.create_wifi_ap_failed, Toast.LENGTH_LONG).show();
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 1001 is the request code used for the Wi-Fi picker in showWifiEnableDialog. After the
        // user returns, the hotspot state is checked again after 1.5 s, whatever the result code.
        if (requestCode == 1001) {
            if (wifiEnableDialog != null && wifiEnableDialog.isShowing())
                wifiEnableDialog.dismiss();
            handler.sendEmptyMessageDelayed(1094, 1500);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    // Polls the hotspot state until it is enabled, asking the user to turn it on when it is off
    final void checkWifiApState() {
        // A new WifiApManager is made on each poll.
        com.dalbemex.wifi.WifiApManager wifiHelper = new com.dalbemex.wifi.WifiApManager(this);
        // Off (neither enabled nor enabling): ask the user when in the foreground; when paused,
        // poll again in 1 s, so the dialog appears after resuming.
        if (wifiHelper.getApState() != WifiApState.ENABLED && wifiHelper.getApState() != WifiApState.ENABLING) {
            if (!paused) {
                showWifiEnableDialog();
            } else {
                handler.postDelayed(wifiStateChecker, 1000);
            }
        } else {
            // A dialog left over from an earlier check is closed once the hotspot is on or coming
            // on.
            if (wifiEnableDialog != null && wifiEnableDialog.isShowing()) {
                wifiEnableDialog.dismiss();
            }
            // ENABLED finishes setup; ENABLING keeps polling every second until the state settles.
            if (wifiHelper.getApState() == WifiApState.ENABLED) {
                onWifiApCreated();
            } else {
                handler.postDelayed(wifiStateChecker, 1000);
            }
        }
    }

}
