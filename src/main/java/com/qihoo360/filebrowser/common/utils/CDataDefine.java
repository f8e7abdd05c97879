/*
 * Lazily created singleton whose instance holds server host index strings, which the change
 * methods step through, and reads configuration values from a properties resource bundled with the
 * class. Static helpers, usable without the instance, pick a writable storage root and build cache
 * or download directory paths. They first scan the StorageManager volume list through reflection,
 * then try the reflected volume path array, then the primary external storage, and last the app's
 * files directory. The two "netdisk" helpers remember a non-empty result in static fields, so
 * storage is resolved only on their first successful call. Instance methods need getInstance()
 * first; the static code is independent of it.
 */
package com.qihoo360.filebrowser.common.utils;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.storage.StorageManager;
import android.text.TextUtils;

import com.qihoo360.qikulog.Log;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

public class CDataDefine {
    /**
     * Request type codes. Each value is distinct, running from 1 to 42, and no constant here uses
     * 29.
     */
    public static final int REQ_ACTIVITY = 8;
    public static final int REQ_BIND_COMPANY_ID = 30;
    public static final int REQ_BIND_EMAIL = 15;
    public static final int REQ_BIND_MOBILE = 16;
    public static final int REQ_BIND_SINA_ACCOUNT = 25;
    public static final int REQ_CHECK_PASSWORD = 41;
    public static final int REQ_CHECK_PASSWORD_ON_NET = 42;
    public static final int REQ_DELETE_UNVALIDATE_COMPANY_INFO = 34;
    public static final int REQ_EMAIL_REGISTER = 35;
    public static final int REQ_EMAIL_REGISTER_DONE = 37;
    public static final int REQ_EMAIL_REGISTER_VALIDATE = 36;
    public static final int REQ_GETPASSWORD = 4;
    public static final int REQ_GETUSERDATA = 6;
    public static final int REQ_GET_BIND_INFO = 17;
    public static final int REQ_GET_DEVICE_LIST = 40;
    public static final int REQ_GET_ICON = 22;
    public static final int REQ_GET_MOBILE_VILIDATE_CODE = 13;
    public static final int REQ_GET_SMS_CHANNLE = 38;
    public static final int REQ_ISACTIVITY = 9;
    public static final int REQ_LOGIN = 1;
    public static final int REQ_LOGOUT = 2;
    public static final int REQ_MODIFYPASSWORD = 5;
    public static final int REQ_MODIFYPRIVATEPASSWORD = 10;
    public static final int REQ_MODIFYUSERDATA = 7;
    public static final int REQ_MODIFY_BIND_PHONE = 39;
    public static final int REQ_REGISTER = 3;
    public static final int REQ_REP_SEND_BIND_LINK = 24;
    public static final int REQ_SEND_BIND_COMPANY_CODE_AGAIN = 33;
    public static final int REQ_SIM_CHANGED = 12;
    public static final int REQ_SINA_COOLWIN_LOGIN = 27;
    public static final int REQ_SINA_LOGIN = 28;
    public static final int REQ_UNBIND_COMPANY_ID = 31;
    public static final int REQ_UNBIND_EMAIL = 23;
    public static final int REQ_UNBIND_MOBILE = 20;
    public static final int REQ_UNBIND_SINA_ACCOUNT = 26;
    public static final int REQ_UPLOAD_ICON = 21;
    public static final int REQ_VALIDATE_BIND_COMPANY_ID = 32;
    public static final int REQ_VALIDATE_BIND_EMAIL_CODE = 18;
    public static final int REQ_VALIDATE_BIND_MOBILE_CODE = 19;
    public static final int REQ_VERYCODE = 11;
    public static final int REQ_VIDATE_MOBILE_VILIDATE_CODE = 14;

    /**
     * Result codes. RET_OK is 0, and every other code is non-zero, so a plain zero test separates
     * success from failure.
     */
    public static final int RET_DEVICE_ERROR = 10002;
    public static final int RET_INVALIDPASSWORD_ERROR = 1103;
    public static final int RET_LOGIN_ESNOVER_ERROR = 1110;
    public static final int RET_NETWORK_ERROR = 10001;
    public static final int RET_NICKNAME_HAS_EXIST = 1157;
    public static final int RET_NOTLOGIN_ERROR = 1107;
    public static final int RET_NOT_ACTIVE = 2049;
    public static final int RET_NOT_VERY = 2048;
    public static final int RET_NOUSERID_ERROR = 1102;
    public static final int RET_OK = 0;
    public static final int RET_OLDPWD_ERROR = 1112;
    public static final int RET_REGISTER_ERROR = 1108;
    public static final int RET_REGISTER_ESNOVER_ERROR = 1106;
    public static final int RET_REQUESTCODE_ERROR = 1;
    public static final int RET_USERIDOVERTIME_ERROR = 1105;
    public static final int RET_USERIDSTOPED_ERROR = 1104;
    public static final int RET_USERID_EXIST_ERROR = 1101;
    public static final int RET_VERYCODEOVERTIME_ERROR = 1115;
    public static final int RET_VERYCODE_ERROR = 1127;
    public static final int RET_VERY_OK = 1114;

    /**
     * Replaced in the constructor by the "Configer" property. The initializer "2" matches the
     * default passed there.
     */
    private String networkType = "2";

    /**
     * Host index kept as a string from "0" to "5" and stepped by changeSyncAddress(). It starts at
     * "3", so the first no-argument step gives "4".
     */
    private String syncHostType = "3";

    /**
     * Same "0" to "5" index scheme as syncHostType, advanced by changeFileAddress().
     */
    private String fileHostType = "3";

    /**
     * Written only by changeMobileWebAddress() and read through getMobileWebhostTypeIndex().
     */
    private String moblieHostType = "3";

    /**
     * Written only by changeDomainAddress() and read through getDomainhostTypeIndex().
     */
    private String domainHostType = "0";

    /**
     * Replaced in the constructor by the "LoadServerAddress" property, which defaults to "0" when
     * the key is absent.
     */
    private String loadServerAdress = "0";

    public static final String httpProtocol = "http://";

    public static final String httpsProtocol = "https://";

    /**
     * Public static and mutable, so any caller that changes it changes it for the whole process.
     */
    public static boolean bHttps = false;

    /**
     * Set once by the synchronized getInstance() and never cleared, so every caller shares one
     * instance and one loaded Properties object.
     */
    private static CDataDefine mInstance;

    private static Object lock = new Object();

    // 已确定的下载目录缓存
    private static String zalreLorAudioDownCacheDir = null;

    /**
     * Cache filled by getExternalZalreLorDownCacheDir, with the same empty-string rule.
     */
    private static String zalreLorDownCacheDir = null;

    /**
     * 私有构造函数
     */
    private CDataDefine() {
        // The props field has no initializer, so it is still null when this runs, and
        // getValueFromKey() triggers the one-time load of the properties resource here.
        networkType = getValueFromKey("Configer", "2");
        loadServerAdress = getValueFromKey("LoadServerAddress", "0");
    }

    /**
     * 获取目前可用的存储空间
     * 
     * @param context
     * @return 优先返回不可移除存储（一般内置存储）的可用空间路径
     */
    public static String getAvaliableStorage(Context context) {
        // Holds the last mounted, writable, non-removable volume the loop sees. It takes priority
        // over removablePath in the return.
        String noRemovablePath = null;
        String removablePath = null;
        StorageManager storage = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);

        try {
            // getVolumeList is reached by reflection. If it is absent, the NoSuchMethodException
            // is caught, both paths stay null, and the method ends by returning "".
            Method getVolumeList = StorageManager.class.getMethod("getVolumeList");
            getVolumeList.setAccessible(true);
            Object[] volumes = (Object[]) getVolumeList.invoke(storage);
            // This early exit returns null, not "", because removablePath is still unset at this
            // point. Callers therefore test for both null and "".
            if (volumes == null) {
                return removablePath;
            }
            int length = volumes.length;
            // Later volumes overwrite earlier matches. When two non-removable volumes qualify, the
            // one listed last wins.
            for (int i = 0; i < length; i++) {
                Object volume = volumes[i];
                Method getPath = volume.getClass().getMethod("getPath");
                String path = (String) getPath.invoke(volume);
                StorageInfo storageinfo = new StorageInfo(path);
                File volumeFile = new File(storageinfo.path);
                // Skips volumes whose root is missing, is not a directory, or cannot be written,
                // before any state lookup is made.
                if (!volumeFile.exists() || !volumeFile.isDirectory() || !volumeFile.canWrite()) {
                    continue;
                }
                Method isRemovable = volume.getClass().getMethod("isRemovable");

                // Has its own try, so a failed state lookup does not stop the scan. The volume's
                // state then stays whatever StorageInfo holds by default.
                try {
                    Method getVolumeState = StorageManager.class.getMethod("getVolumeState", String.class);
                    String state = (String) getVolumeState.invoke(storage, storageinfo.path);
                    storageinfo.state = state;
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Only volumes that StorageInfo reports as mounted are sorted into removable or
                // non-removable.
                if (storageinfo.isMounted()) {
                    storageinfo.isRemoveable = (Boolean) isRemovable.invoke(volume);

                    if (!storageinfo.isRemoveable) {
                        noRemovablePath = storageinfo.path;
                    } else {
                        removablePath = storageinfo.path;
                    }

                }
            }
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }

        // Example: with "/storage/emulated/0" non-removable and "/storage/sdcard1" removable, both
        // mounted, the first is returned. With only the removable one mounted, the second is
        // returned.
        if (!TextUtils.isEmpty(noRemovablePath)) {
            return noRemovablePath;
        }

        if (!TextUtils.isEmpty(removablePath)) {
            return removablePath;
        }

        return "";
    }

    /**
     * Returns null when the class cannot be found and only logs the missing name, so callers must
     * check for null.
     */
    public static Class<?> getClassByName(final String className) {
        Class<?> cls = null;
        try {
            cls = Class.forName(className);
        } catch (ClassNotFoundException e) {
            Log.error(" CDataDefine getClassByName ", "ClassNotFoundException className is " + className);
        }
        return cls;
    }

    /**
     * 获取外部存储（SD卡）的cache目录
     * 
     * @param context
     * @return
     */
    public static String getExternalCacheDir(Context context) {
        // Builds "<root>/Android/data/<package>/". For example, the root "/storage/emulated/0" and
        // package "com.example.app" give "/storage/emulated/0/Android/data/com.example.app/".
        String file_separator = System.getProperty("file.separator");
        String packageName = file_separator + context.getPackageName() + file_separator;
        String androidPath = file_separator + "Android" + file_separator + "data";
        // 优先使用getAvaliableStorage返回的目录作为sdcard根目录，以最优挂载点为sdcard的目录进行存储
        String runPath = getAvaliableStorage(context);
        // A non-empty scan result ends the search at once, and the later volume checks and
        // Environment fallbacks are not reached.
        if (runPath != null && !"".equals(runPath)) {
            File actionCacheFolder = new File(runPath + androidPath + packageName);
            actionCacheFolder.mkdirs();
            return runPath + androidPath + packageName;
        }

        // Used only when the volume-list scan found nothing. It needs at least two paths and
        // otherwise falls straight to the Environment check.
        String[] volumes = getVolumePaths(context);
        String coolExternalDownCacheDir = null;
        if (volumes != null && volumes.length >= 2) {
            // When the second path contains "udisk", the first path is tested instead. Example:
            // {"/storage/emulated/0", "/storage/udisk"} leads to a test of "/storage/emulated/0".
            if (volumes[1].contains("udisk")) {
                // Only a result of 1 counts as mounted. Both 0 (not mounted) and -1 (lookup
                // failed) leave the candidate null.
                if (1 == isSdcardMounted(volumes[0], context)) {
                    coolExternalDownCacheDir = volumes[0] + androidPath + packageName;
                }
            } else {
                if (1 == isSdcardMounted(volumes[1], context)) {
                    coolExternalDownCacheDir = volumes[1] + androidPath + packageName;
                }
            }
        }

        if (coolExternalDownCacheDir == null) {
            // Falls back to the primary external storage directory, but only when its state is
            // exactly MEDIA_MOUNTED.
            String sdCardState = Environment.getExternalStorageState();
            if (sdCardState.equals(Environment.MEDIA_MOUNTED)) {
                coolExternalDownCacheDir =
                        Environment.getExternalStorageDirectory().getPath() + androidPath + packageName;
            } else {
                // Last resort: the Android/data/<package> path is built under the app's private
                // files directory.
                File rootFile = context.getFilesDir();
                // File.getTotalSpace() exists only from API 9, so FROYO (API 8) and older use the
                // isDirectory() test instead.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO) {
                    if (rootFile != null && rootFile.exists() && rootFile.getTotalSpace() > 0) {
                        coolExternalDownCacheDir = rootFile.getAbsolutePath() + androidPath + packageName;
                    }
                } else {
                    if (rootFile != null && rootFile.isDirectory()) {
                        coolExternalDownCacheDir = rootFile.getAbsolutePath() + androidPath + packageName;
                    }
                }
            }
        }

        // The path is returned whether or not mkdirs() created it. "" is returned only when every
        // fallback failed.
        if (coolExternalDownCacheDir != null) {
            File actionCacheFolder = new File(coolExternalDownCacheDir);
            actionCacheFolder.mkdirs();
        } else {
            coolExternalDownCacheDir = "";
        }
        return coolExternalDownCacheDir;
    }

    /**
     * 获取netdisk下载目录路径
     * 
     * @param context
     * @return
     */
    public static String getExternalZalreLorAudioCacheDir(Context context) {

        // A stored "" counts as not cached, so after a failed lookup the next call searches again.
        if (!TextUtils.isEmpty(zalreLorAudioDownCacheDir)) {
            return zalreLorAudioDownCacheDir;
        }
        StringBuffer sbPath = new StringBuffer();
        // The suffix is "/netdisk/" placed directly under the storage root, with no Android/data
        // part. For example, "/storage/emulated/0" gives "/storage/emulated/0/netdisk/".
        sbPath.append(System.getProperty("file.separator")).append("netdisk").append(System.getProperty("file.separator"));

        String runPath = getAvaliableStorage(context);
        if (runPath != null && !"".equals(runPath)) {
            File actionCacheFolder = new File(runPath + sbPath.toString());
            actionCacheFolder.mkdirs();
            // The cache is filled before returning, so later calls skip the reflection scan.
            zalreLorAudioDownCacheDir = runPath + sbPath.toString();
            return zalreLorAudioDownCacheDir;
        }

        String[] volumes = getVolumePaths(context);
        if (volumes != null && volumes.length >= 2) {
            if (volumes[1].contains("udisk")) {
                if (1 == isSdcardMounted(volumes[0], context)) {
                    zalreLorAudioDownCacheDir = volumes[0] + sbPath.toString();
                }
            } else {
                if (1 == isSdcardMounted(volumes[1], context)) {
                    zalreLorAudioDownCacheDir = volumes[1] + sbPath.toString();
                }
            }
        }

        // Uses isEmpty rather than a null test because the field may still hold "" from an earlier
        // failed call.
        if (TextUtils.isEmpty(zalreLorAudioDownCacheDir)) {
            String sdCardState = Environment.getExternalStorageState();
            if (sdCardState.equals(Environment.MEDIA_MOUNTED)) {
                zalreLorAudioDownCacheDir =
                        Environment.getExternalStorageDirectory().getPath() + sbPath.toString();
            } else {
                File rootFile = context.getFilesDir();
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO) {
                    if (rootFile != null && rootFile.exists() && rootFile.getTotalSpace() > 0) {
                        zalreLorAudioDownCacheDir = rootFile.getAbsolutePath() + sbPath.toString();
                    }
                } else {
                    if (rootFile != null && rootFile.isDirectory()) {
                        zalreLorAudioDownCacheDir = rootFile.getAbsolutePath() + sbPath.toString();
                    }
                }
            }
        }

        // The field is null here only when no earlier call stored anything and no fallback
        // matched. In that case it becomes "".
        if (zalreLorAudioDownCacheDir != null) {
            File actionCacheFolder = new File(zalreLorAudioDownCacheDir);
            actionCacheFolder.mkdirs();
        } else {
            zalreLorAudioDownCacheDir = "";
        }
        return zalreLorAudioDownCacheDir;
    }

    /**
     * 获取netdisk下载目录路径
     * 
     * @param context
     * @return
     */
    public static String getExternalZalreLorDownCacheDir(Context context) {
        // This getter builds the same "netdisk" path as getExternalZalreLorAudioCacheDir but
        // keeps its own cache, so the two can settle on different volumes if storage changes
        // between their first calls.
        if (!TextUtils.isEmpty(zalreLorDownCacheDir)) {
            return zalreLorDownCacheDir;
        }

        StringBuffer sbPath = new StringBuffer();
        sbPath.append(System.getProperty("file.separator")).append("netdisk").append(System.getProperty("file.separator"));

        // Follows the same volume order as getExternalZalreLorAudioCacheDir, but reads and writes
        // zalreLorDownCacheDir.
        String runPath = getAvaliableStorage(context);
        if (runPath != null && !"".equals(runPath)) {
            File actionCacheFolder = new File(runPath + sbPath.toString());
            actionCacheFolder.mkdirs();
            zalreLorDownCacheDir = runPath + sbPath.toString();
            return zalreLorDownCacheDir;
        }

        String[] volumes = getVolumePaths(context);
        if (volumes != null && volumes.length >= 2) {
            if (volumes[1].contains("udisk")) {
                if (1 == isSdcardMounted(volumes[0], context)) {
                    zalreLorDownCacheDir = volumes[0] + sbPath.toString();
                }
            } else {
                if (1 == isSdcardMounted(volumes[1], context)) {
                    zalreLorDownCacheDir = volumes[1] + sbPath.toString();
                }
            }
        }

        // The empty test also covers the "" that a previous failed call left behind.
        if (TextUtils.isEmpty(zalreLorDownCacheDir)) {
            String sdCardState = Environment.getExternalStorageState();
            if (sdCardState.equals(Environment.MEDIA_MOUNTED)) {
                zalreLorDownCacheDir = Environment.getExternalStorageDirectory().getPath() + sbPath.toString();
            } else {
                File rootFile = context.getFilesDir();
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO) {
                    if (rootFile != null && rootFile.exists() && rootFile.getTotalSpace() > 0) {
                        zalreLorDownCacheDir = rootFile.getAbsolutePath() + sbPath.toString();
                    }
                } else {
                    if (rootFile != null && rootFile.isDirectory()) {
                        zalreLorDownCacheDir = rootFile.getAbsolutePath() + sbPath.toString();
                    }
                }
            }
        }

        if (zalreLorDownCacheDir != null) {
            File actionCacheFolder = new File(zalreLorDownCacheDir);
            actionCacheFolder.mkdirs();
        } else {
            zalreLorDownCacheDir = "";
        }
        return zalreLorDownCacheDir;
    }

    /**
     * 获取图片缓存目录
     * 
     * @param context
     * @return
     */
    public static String getExternalImageCacheDir(Context context) {
        // Takes the same steps as getExternalCacheDir and so yields the same
        // Android/data/<package>/ path. It keeps no cache, so every call scans the storage again.
        String file_separator = System.getProperty("file.separator");
        String packageName = file_separator + context.getPackageName() + file_separator;
        String androidPath = file_separator + "Android" + file_separator + "data";
        // 优先使用getAvaliableStorage返回的目录作为sdcard根目录，以最优挂载点为sdcard的目录进行存储
        String runPath = getAvaliableStorage(context);
        if (runPath != null && !"".equals(runPath)) {
            File actionCacheFolder = new File(runPath + androidPath + packageName);
            actionCacheFolder.mkdirs();
            return runPath + androidPath + packageName;
        }

        String[] volumes = getVolumePaths(context);
        String coolExternalImgDownCacheDir = null;
        if (volumes != null && volumes.length >= 2) {
            if (volumes[1].contains("udisk")) {
                if (1 == isSdcardMounted(volumes[0], context)) {
                    coolExternalImgDownCacheDir = volumes[0] + androidPath + packageName;
                }
            } else {
                if (1 == isSdcardMounted(volumes[1], context)) {
                    coolExternalImgDownCacheDir = volumes[1] + androidPath + packageName;
                }
            }
        }

        if (coolExternalImgDownCacheDir == null) {
            String sdCardState = Environment.getExternalStorageState();
            if (sdCardState.equals(Environment.MEDIA_MOUNTED)) {
                coolExternalImgDownCacheDir =
                        Environment.getExternalStorageDirectory().getPath() + androidPath + packageName;
            } else {
                File rootFile = context.getFilesDir();
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO) {
                    if (rootFile != null && rootFile.exists() && rootFile.getTotalSpace() > 0) {
                        coolExternalImgDownCacheDir = rootFile.getAbsolutePath() + androidPath + packageName;
                    }
                } else {
                    if (rootFile != null && rootFile.isDirectory()) {
                        coolExternalImgDownCacheDir = rootFile.getAbsolutePath() + androidPath + packageName;
                    }
                }
            }
        }

        if (coolExternalImgDownCacheDir != null) {
            File actionCacheFolder = new File(coolExternalImgDownCacheDir);
            actionCacheFolder.mkdirs();
        } else {
            coolExternalImgDownCacheDir = "";
        }
        return coolExternalImgDownCacheDir;
    }

    /**
     * The static synchronized method locks on the class object, so concurrent first calls still
     * create a single instance.
     */
    public static synchronized CDataDefine getInstance() {
        if (mInstance == null) {
            mInstance = new CDataDefine();
        }
        return mInstance;
    }

    /**
     * Returns 0 on every call and does not consult the properties.
     */
    public static int getAuthType() {
    	return 0;
    }

    /**
     * Returns defaultValue when the key is absent. The Properties object is read from the resource
     * once per instance and reused after that.
     */
    private String getValueFromKey(String key, String defaultValue) {
        Properties props = loadProperties();
        String value = props.getProperty(key, defaultValue);

        return value;
    }

    /**
     * Returns null for a null context, a missing StorageManager, or any reflection failure.
     * Callers then skip to the Environment fallback.
     */
    private static String[] getVolumePaths(Context context) {

        if (context == null) {
            return null;
        }

        StorageManager storageManager = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);

        if (storageManager == null) {
            return null;
        }

        try {
            Class<?> storageManagerClazz = storageManager.getClass();
            // getMethod finds only public methods, including inherited ones, on the runtime
            // StorageManager class.
            Method getVolumePath = storageManagerClazz.getMethod("getVolumePaths");
            return (String[]) getVolumePath.invoke(storageManager);
        } catch (NoSuchMethodException e) {
            Log.error("CDataDefine", "getVolumePaths, NoSuchMethodException");
        } catch (IllegalArgumentException e) {
            Log.error("CDataDefine", "getVolumePaths, IllegalArgumentException");
        } catch (IllegalAccessException e) {
            Log.error("CDataDefine", "getVolumePaths, IllegalAccessException");
        } catch (InvocationTargetException e) {
            Log.error("CDataDefine", "getVolumePaths, InvocationTargetException");
        }

        return null;
    }

    /**
     * Returns 1 for mounted, 0 for any other state, and -1 when the manager is missing or the
     * reflective call fails.
     */
    private static int isSdcardMounted(String path, Context context) {
        StorageManager storageManager = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
        Method getVolumeState;
        if (storageManager == null) {
            return -1;
        }
        try {
            // getDeclaredMethod looks only at the runtime class itself, not its superclasses.
            // setAccessible then allows a non-public method to be invoked.
            getVolumeState = storageManager.getClass().getDeclaredMethod("getVolumeState", String.class);
            getVolumeState.setAccessible(true);
            String state = null;
            state = (String) getVolumeState.invoke(storageManager, path);
            // Calling equalsIgnoreCase on the constant handles a null state, which yields 0.
            boolean isMounted = Environment.MEDIA_MOUNTED.equalsIgnoreCase(state);
            return isMounted ? 1 : 0;
        } catch (NoSuchMethodException e) {
            Log.error("CDataDefine", "isSdcardMounted, NoSuchMethodException");
        } catch (IllegalArgumentException e) {
            Log.error("CDataDefine", "isSdcardMounted, IllegalArgumentException");
        } catch (IllegalAccessException e) {
            Log.error("CDataDefine", "isSdcardMounted, IllegalAccessException");
        } catch (InvocationTargetException e) {
            Log.error("CDataDefine", "isSdcardMounted, InvocationTargetException");
        }
        return -1;
    }

    /**
     * Repeats the volume scan of getAvaliableStorage but keeps every mounted, writable volume
     * instead of choosing one. On a reflection failure it returns whatever was collected up to
     * that point.
     */
    public static List<StorageInfo> listAvaliableStorage(Context context) {
        ArrayList<StorageInfo> storagePath = new ArrayList<StorageInfo>();
        StorageManager storage = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);

        try {
            Method getVolumeList = StorageManager.class.getMethod("getVolumeList");
            getVolumeList.setAccessible(true);
            Object[] volumes = (Object[]) getVolumeList.invoke(storage);
            if (volumes == null) {
                return storagePath;
            }
            for (int i = 0, length = volumes.length; i < length; i++) {
                Object volume = volumes[i];
                Method getPath = volume.getClass().getMethod("getPath");
                String path = (String) getPath.invoke(volume);
                StorageInfo storageinfo = new StorageInfo(path);
                File volumeFile = new File(storageinfo.path);
                if (!volumeFile.exists() || !volumeFile.isDirectory() || !volumeFile.canWrite()) {
                    continue;
                }
                Method isRemovable = volume.getClass().getMethod("isRemovable");

                try {
                    Method getVolumeState = StorageManager.class.getMethod("getVolumeState", String.class);
                    String state = (String) getVolumeState.invoke(storage, storageinfo.path);
                    storageinfo.state = state;
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (storageinfo.isMounted()) {
                    storageinfo.isRemoveable = (Boolean) isRemovable.invoke(volume);

                    // Entries keep the order of the volume list, with removable and non-removable
                    // volumes mixed together.
                    storagePath.add(storageinfo);
                }
            }
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
        // Shrinks the backing array to the number of collected entries.
        storagePath.trimToSize();
        return storagePath;
    }

    private Properties props;

    /**
     * The resource is looked up from the class loader root. If it is missing, the null stream
     * makes load() throw, the exception is logged, and the empty Properties is kept. After that,
     * every lookup returns its default and the load is never retried.
     */
    private Properties loadProperties() {
        if (props == null) {
            props = new Properties();
            InputStream cfgInput = null;
            try {
                cfgInput = CDataDefine.class.getResourceAsStream("/assets/zalrelor.properties");
                props.load(cfgInput);
                cfgInput.close();
            } catch (Exception e) {
                Log.error("RequestUrl", "loadProperties error!", e);
            } finally {
                try {
                    if (cfgInput != null) {
                        cfgInput.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

        }
        return props;
    }

    /**
     * Stores the value without checking it. Anything outside "0" to "4" makes the next no-argument
     * call reset the index to "0".
     */
    public void changeSyncAddress(String domain) {
        this.syncHostType = domain;
    }

    /**
     * Cycles "0" to "5" and back to "0". Starting from the initial "3", successive calls give "4",
     * "5", "0". A null or unknown value also maps to "0".
     */
    public void changeSyncAddress() {
        if ("0".equals(syncHostType)) {
            syncHostType = "1";
        } else if ("1".equals(syncHostType)) {
            syncHostType = "2";
        } else if ("2".equals(syncHostType)) {
            syncHostType = "3";
        } else if ("3".equals(syncHostType)) {
            syncHostType = "4";
        } else if ("4".equals(syncHostType)) {
            syncHostType = "5";
        } else {
            syncHostType = "0";
        }
    }

    public void changeDomainAddress() {
        if ("0".equals(syncHostType)) {
            domainHostType = "1";
        } else if ("1".equals(syncHostType)) {
            domainHostType = "2";
        } else if ("2".equals(syncHostType)) {
            domainHostType = "0";
        } else {
            domainHostType = "0";
        }
    }

    /**
     * Same cycle as changeSyncAddress(), applied to fileHostType.
     */
    public void changeFileAddress() {
        if ("0".equals(fileHostType)) {
            fileHostType = "1";
        } else if ("1".equals(fileHostType)) {
            fileHostType = "2";
        } else if ("2".equals(fileHostType)) {
            fileHostType = "3";
        } else if ("3".equals(fileHostType)) {
            fileHostType = "4";
        } else if ("4".equals(fileHostType)) {
            fileHostType = "5";
        } else {
            fileHostType = "0";
        }
    }

    public void changeMobileWebAddress() {
        if ("0".equals(fileHostType)) {
            moblieHostType = "1";
        } else if ("1".equals(fileHostType)) {
            moblieHostType = "2";
        } else if ("2".equals(fileHostType)) {
            moblieHostType = "3";
        } else if ("3".equals(syncHostType)) {
            moblieHostType = "4";
        } else if ("4".equals(syncHostType)) {
            moblieHostType = "5";
        } else {
            moblieHostType = "0";
        }
    }

    // 读取Configer配置项
    public int getUserMgrConfiger(Context context) {
        // Integer.parseInt throws NumberFormatException if the "Configer" property is not a whole
        // number. The absent-key default "2" always parses.
        return Integer.parseInt(getValueFromKey("Configer", "2"));
    }

    public String getDownLoadType(Context context) {
        // Returns the raw property string, or "0" when "DownLoadType" is absent.
        return getValueFromKey("DownLoadType", "0");
    }

    public int getContactPhotoDownload() {
        // Defaults to 1. A non-numeric value in the resource makes parseInt throw to the caller.
        String dowmLoadInternal = getValueFromKey("ContactPhotoDownLoadApart", "1");
        return Integer.parseInt(dowmLoadInternal);
    }

    public int getContactPhotoUpload() {
        // Same rule as getContactPhotoDownload(): the default is 1, and a non-numeric value
        // throws.
        String upLoadInternal = getValueFromKey("ContactPhotoUploadApart", "1");
        return Integer.parseInt(upLoadInternal);
    }

    /**
     * These getters return the current index string without advancing it. Only the change methods
     * move it.
     */
    public String getSynchostTypeIndex() {
        return syncHostType;
    }

    public String getFilehostTypeIndex() {
        return fileHostType;
    }

    public String getMobileWebhostTypeIndex() {
        return moblieHostType;
    }

    public String getDomainhostTypeIndex() {
        return domainHostType;
    }

}
