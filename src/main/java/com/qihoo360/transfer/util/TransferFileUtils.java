/*
 * Works out where each file lands on the receiving side and packs source files into NioFileInfo
 * send records. A sender builds a PathPair with resolveTargetPath, buildPathPair or
 * buildBackupPathPair, then passes it to toSendInfo or toSendInfoWithTime. getTransferFile and the
 * private resolvers pick concrete folders under external storage and create them on demand. All
 * state is static and shared: lookups find nothing until setCategoryList is called, duplicateFlags
 * lets getTransferFile keep a transfer-folder path in place only on its first request, and
 * getHandler sees a handler only after registerHandler. The clear and reset methods empty that
 * state between sessions.
 */
package com.qihoo360.transfer.util;

import com.qihoo360.transfer.R;
import android.content.Context;
import android.os.Environment;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.dalbemex.nio.dao.NioFileInfo;
import com.qihoo360.mobilesafe.businesscard.contact.ImageScanner;
import com.qihoo360.mobilesafe.businesscard.contact.model.MediaFolder;
import com.qihoo360.transfer.TransferApplication;
import com.qihoo360.transfer.android.common.log.Log;
import com.qihoo360.transfer.send.ReceiveDataCenter;
import com.qihoo360.transfer.send.SdCardUtil;
import com.qihoo360.transfer.send.TransferConfig;
import com.qihoo360.transfer.send.TransferItem;
import com.qihoo360.transfer.category.handler.AlarmTransferItem;
import com.qihoo360.transfer.category.handler.RingtoneTransferItem;
import com.qihoo360.transfer.category.handler.WallpaperTransferItem;
import com.qihoo360.transfer.category.handler.WifiTransferItem;
import com.qihoo360.transfer.config.DebugConfig;
import com.qihoo360.transfer.root.ZpkExtractor;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.regex.Pattern;

public final class TransferFileUtils {
    /**
     * Configuration list set by setCategoryList; while it is null, every lookup below returns
     * null, -1 or an empty list.
     */
    private static ArrayList categoryList = null;
    /**
     * Source paths already handed to getTransferFile's transfer-folder branch, each mapped to
     * true. The map lasts until clearDuplicateFlags or clearAll, and findCategoryItem reads it for
     * its debug log.
     */
    private static ArrayMap duplicateFlags = new ArrayMap();

    /**
     * Fixed set of handler instances, filled once in the static block; each name maps to one
     * shared instance.
     */
    private static ArrayMap categoryHandlers = new ArrayMap();
    /**
     * Subset of categoryHandlers enabled through registerHandler; getHandler reads only this map,
     * so an unregistered name yields null.
     */
    private static ArrayMap loadedHandlers;
    /**
     * Distinct, non-empty paths collected by addPendingPath.
     */
    private static ArrayList pendingPaths;
    private static String transferRoot;
    private static String externalStorageDir;
    private static String pictureDirName;
    private static final String pictureDirSuffix = "360Transfer" + File.separator + "Picture";

    static {
        // Only these four names can ever be registered; registerHandler ignores any other name.
        categoryHandlers.put("Wifi", new WifiTransferItem());
        categoryHandlers.put("Ringtone", new RingtoneTransferItem());
        categoryHandlers.put("Wallpaper", new WallpaperTransferItem());
        categoryHandlers.put("Alarm", new AlarmTransferItem());
        loadedHandlers = new ArrayMap();
        pendingPaths = new ArrayList();
        // Read once at class load, so later changes in storage state are not reflected in these
        // fields.
        TransferFileUtils.transferRoot = SdCardUtil.getSdCardPath();
        TransferFileUtils.externalStorageDir = Environment.getExternalStorageDirectory().toString();
        // Same value as pictureDirSuffix; buildReceivePath prefixes every image target with it.
        TransferFileUtils.pictureDirName = "360Transfer" + File.separator + "Picture";
    }

    /**
     * Builds the send record from the file as it is on disk right now. Name and size come from the
     * source file, and File.length gives 0 for a missing file. The receiver path is taken as
     * given, and overwrite is always requested.
     */
    public static NioFileInfo toSendInfo(PathPair path) {
        File sourceFile = new File(path.sourcePath);
        NioFileInfo nioFileInfo = new NioFileInfo();
        nioFileInfo.sendFileName = sourceFile.getName();
        nioFileInfo.sendFileFullPath = sourceFile.getPath();
        nioFileInfo.fileSize = sourceFile.length();
        nioFileInfo.receiveFileFullPath = path.targetPath;
        nioFileInfo.isReceiveFileOverwrite = true;
        return nioFileInfo;
    }

    /**
     * Sends a file into the receiver's temp folder. The target is the temp-dir path of the same
     * name, made relative to the external-storage root, or empty when the temp dir is not under
     * that root. Null input gives null.
     */
    public static PathPair buildPathPair(File sourceFile) {
        PathPair path = null;
        if (sourceFile != null) {
            FileLocation location = new FileLocation();
            location.path = sourceFile.getPath();
            location.name = sourceFile.getName();
            File tempDir = getTempDir();
            File dest = new File(tempDir, sourceFile.getName());
            String targetRelativePath = relativeToTransferRoot(dest.getPath());
            PathPair path2 = new PathPair();
            path2.sourcePath = sourceFile.getPath();
            path2.targetPath = targetRelativePath;
            return path2;
        }
        return path;
    }

    /**
     * Chooses a target per category: OTHER goes to Settings, DOCUMENT to Books, UNKNOWN keeps its
     * own path, and other non-image categories go through resolveDestFile's category folders.
     * Non-image targets are then made relative to the external-storage root. Images instead get a
     * picture-folder path from buildReceivePath. An empty source gives null.
     */
    public static PathPair resolveTargetPath(String sourcePath, FileCategory category, Context context) {
        if (TextUtils.isEmpty(sourcePath)) {
            return null;
        }
        PathPair result = new PathPair();
        File sourceFile = new File(sourcePath);
        FileLocation location = new FileLocation();
        location.path = sourcePath;
        location.name = sourceFile.getName();
        String destPath;
        if (category == FileCategory.OTHER) {
            destPath = new File(getSettingsDir(), location.name).getPath();
        } else if (category == FileCategory.DOCUMENT) {
            destPath = new File(getBooksDir(), location.name).getPath();
        } else if (category == FileCategory.UNKNOWN) {
            destPath = resolveDestFile(location, true).getPath();
        } else if (category == FileCategory.IMAGE) {
            // Placeholder only; the image branch below either overwrites it or ignores it.
            destPath = "";
        } else {
            destPath = resolveDestFile(location, false).getPath();
        }
        String targetPath;
        if (category == FileCategory.IMAGE) {
            boolean hasActiveFolder = false;
            // The first enabled active folder whose value occurs in the source path decides. The
            // loop stops there even if resolveFolderPath returns nothing, and in that case the
            // source path is used.
            if (ImageScanner.activeFolders != null && ImageScanner.activeFolders.size() > 0) {
                Iterator it = ImageScanner.activeFolders.iterator();
                while (it.hasNext()) {
                    KeyValueItem item = (KeyValueItem) it.next();
                    // only the first enabled folder that matches the path is considered
                    if (item.enabled && sourcePath.contains(item.value)) {
                        String dirPath = ImageScanner.resolveFolderPath(sourcePath);
                        if (!TextUtils.isEmpty(dirPath)) {
                            destPath = dirPath;
                            hasActiveFolder = true;
                        }
                        break;
                    }
                }
            }
            // Either way buildReceivePath keeps only a parent-directory name and a file name from
            // the path it gets. The choice therefore only changes which directory name appears in
            // the target.
            if (hasActiveFolder) {
                targetPath = buildReceivePath(destPath, context);
            } else {
                targetPath = buildReceivePath(sourcePath, context);
            }
        } else {
            // Gives an empty target when destPath is not under the external-storage root.
            targetPath = relativeToTransferRoot(destPath);
        }
        // Files under /mnt/asec/ take their package folder name. For example,
        // '/mnt/asec/com.example-1/pkg.apk' gives 'com.example-1', so every 'pkg.apk' in the
        // target becomes 'com.example-1.apk'.
        if (category == FileCategory.APK && sourcePath.startsWith("/mnt/asec/")) {
            String pkgName = parseAsecPackage(sourcePath);
            targetPath = targetPath.replace(location.name, pkgName + ".apk");
        }
        result.sourcePath = sourcePath;
        result.targetPath = targetPath;
        return result;
    }

    /**
     * Returns the text between the '/mnt/asec/' prefix and the next slash, the whole remainder
     * when there is no further slash, or null when the prefix is absent.
     */
    private static String parseAsecPackage(String asecPath) {
        String pkgName = null;
        if (asecPath.startsWith("/mnt/asec/")) {
            char[] chars = asecPath.substring("/mnt/asec/".length()).toCharArray();
            StringBuffer name = new StringBuffer();
            for (int i = 0; i < chars.length; i++) {
                if (chars[i] == '/') {
                    break;
                }
                name.append(chars[i]);
            }
            pkgName = name.toString();
        }
        return pkgName;
    }

    /**
     * The image target is pictureDirName/dirName/fileName, where dirName is the path's
     * parent-folder name. When the path already contains pictureDirSuffix and that parent name is
     * exactly two ASCII letters or digits, the localized transfer_picture_folder string replaces
     * it. For example, '.../a1/x.jpg' has parent 'a1' and is renamed this way.
     */
    private static String buildReceivePath(String filePath, Context context) {
        String dirName = FileUtils2.getParentDirName(filePath);
        boolean specialDir = filePath != null && filePath.contains(pictureDirSuffix) && Pattern.compile("^[a-zA-Z0-9]{2}$").matcher(FileUtils2.getParentDirName(filePath)).find();
        if (specialDir) {
            dirName = context.getString(R.string.transfer_picture_folder);
        }
        return pictureDirName + File.separator + dirName + File.separator + FileUtils2.getFileName(filePath);
    }

    /**
     * Resets the application's dirty flag, then picks the file. Export and .apk files go to the
     * temp dir by name, preserveRoot keeps the original path, and everything else goes to its
     * category folder.
     */
    private static File resolveDestFile(FileLocation location, boolean preserveRoot) {
        String path = location.path;
        TransferApplication.getInstance().dirty = false;
        File dest;
        if (path.endsWith("contactexport") || path.endsWith("mmssmsexport.zip") || path.endsWith("calllogexport") || path.endsWith(".apk")) {
            File tempDir = getTempDir();
            dest = new File(tempDir, location.name);
        } else if (preserveRoot) {
            dest = new File(path);
        } else {
            File baseDir = getCategoryBaseDir(location);
            dest = new File(baseDir, location.name);
        }
        return dest;
    }

    /**
     * Images and videos first try a folder that mirrors their source location, and otherwise fall
     * back to a created Picture or Video folder under the transfer dir. Audio, documents and OTHER
     * go to Music, Books and Settings. Every other result lands in the temp dir.
     */
    private static File getCategoryBaseDir(FileLocation loc) {
        FileCategory category = getCategoryByPath(loc.path);
        File baseDir;
        if (category == FileCategory.IMAGE) {
            File dir = resolveMediaDir(loc, "Picture");
            if (dir != null) {
                baseDir = dir;
            } else {
                File transferDir = getTransferDir();
                baseDir = ensureDir(new File(transferDir, "Picture"));
            }
        } else if (category == FileCategory.VIDEO) {
            File dir = resolveMediaDir(loc, "Video");
            if (dir != null) {
                baseDir = dir;
            } else {
                File transferDir = getTransferDir();
                baseDir = ensureDir(new File(transferDir, "Video"));
            }
        } else if (category == FileCategory.AUDIO) {
            return getMusicDir();
        } else {
            if (category == FileCategory.DOCUMENT) {
                return getBooksDir();
            }
            if (category == FileCategory.OTHER) {
                return getSettingsDir();
            }
            return getTempDir();
        }
        return baseDir;
    }

    /**
     * Returns null when the receive root is unset, when the path lies outside that root, or when
     * the mirrored folder would fall outside the type folder.
     */
    private static File resolveMediaDir(FileLocation loc, String type) {
        String dirPath = loc.path;
        String sdCardRoot = ReceiveDataCenter.getInstance().rootPath;
        if (sdCardRoot == null) {
            return null;
        }
        // Paths containing this marker always go to a fixed subfolder of the type folder, and this
        // check runs before the root check.
        if (dirPath.contains("/tencent/MicroMsg/")) {
            return new File(getTransferDir(), type + File.separator + "WeiXin");
        }
        if (!dirPath.startsWith(sdCardRoot)) {
            return null;
        }
        // mirror the source folder layout below the transfer directory
        File baseDir = new File(getTransferDir(), type);
        // Pattern.quote and quoteReplacement make both paths literal, so regex characters or '$'
        // in folder names are not treated as patterns. Example: with root '/storage/emulated/0',
        // the path '/storage/emulated/0/DCIM/Camera/a.jpg' becomes
        // '<transfer>/Picture/DCIM/Camera/a.jpg'. Its parent, '<transfer>/Picture/DCIM/Camera', is
        // what gets returned.
        String newpath = dirPath.replaceFirst(Pattern.quote(sdCardRoot), java.util.regex.Matcher.quoteReplacement(baseDir.getPath() + File.separator));
        File mediaDir = new File(newpath).getParentFile();
        // The canonical check rejects source paths whose '..' segments would climb out of the type
        // folder.
        if (mediaDir == null || !isInsideDir(mediaDir, baseDir)) {
            return null;
        }
        return mediaDir;
    }

    /**
     * Compares canonical paths; the trailing separator stops '/x/Picture2' from counting as inside
     * '/x/Picture'. A file equal to the dir counts as inside, and any IOException counts as
     * outside.
     */
    private static boolean isInsideDir(File file, File dir) {
        try {
            String filePath = file.getCanonicalPath();
            String dirPath = dir.getCanonicalPath();
            String prefix = dirPath.endsWith(File.separator) ? dirPath : dirPath + File.separator;
            return filePath.equals(dirPath) || filePath.startsWith(prefix);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Export file names map straight to CONTACT, CALLLOG or SMS. Otherwise the lowercased text
     * after the last '.' (char 46) is looked up. So 'IMG.JPG' uses 'jpg', a name without a dot
     * uses '', and an empty path uses null.
     */
    public static FileCategory getCategoryByPath(String filePath) {
        if (filePath.endsWith("contactexport")) {
            return FileCategory.CONTACT;
        }
        if (filePath.endsWith("calllogexport")) {
            return FileCategory.CALLLOG;
        }
        if (filePath.endsWith("mmssmsexport.zip")) {
            return FileCategory.SMS;
        }
        String extension;
        if (TextUtils.isEmpty(filePath)) {
            extension = null;
        } else {
            int dotPosition = filePath.lastIndexOf(46);
            extension = dotPosition >= 0 ? filePath.substring(dotPosition + 1).toLowerCase() : "";
        }
        return FileTypeMap.getCategory(extension);
    }

    /**
     * Unlike buildPathPair, the target is an absolute path in a fixed app-private data folder
     * rather than one relative to external storage. Null input gives null.
     */
    public static PathPair buildBackupPathPair(File sourceFile) {
        PathPair path = null;
        if (sourceFile != null) {
            FileLocation location = new FileLocation();
            location.path = sourceFile.getPath();
            location.name = sourceFile.getName();
            String targetRelativePath = new File("/data/data/com.qihoo360.transfer/qikubackup/data", sourceFile.getName()).getPath();
            PathPair path2 = new PathPair();
            path2.sourcePath = sourceFile.getPath();
            path2.targetPath = targetRelativePath;
            return path2;
        }
        return path;
    }

    /**
     * Temp folder under StorageUtils' external dir; it holds exports, received packages and,
     * through createNoMediaDirectory, a .nomedia marker.
     */
    public static File getTempDir() {
        File tempDir = new File(StorageUtils.getExternalDir(), "360TransferTemp");
        return ensureDir(tempDir);
    }

    /**
     * Adds the index value of each selected folder; a null list gives 0.
     */
    public static int countSelectedSize(ArrayList folders) {
        if (folders != null) {
            int totalSize = 0;
            Iterator it = folders.iterator();
            while (it.hasNext()) {
                MediaFolder mediaFolder = (MediaFolder) it.next();
                if (mediaFolder.isSelected()) {
                    totalSize += mediaFolder.index;
                }
            }
            return totalSize;
        }
        return 0;
    }

    /**
     * Total item count over all folders, selected or not; a null list gives 0.
     */
    public static int countItems(ArrayList folders) {
        if (folders != null) {
            int totalSize = 0;
            Iterator it = folders.iterator();
            while (it.hasNext()) {
                totalSize += ((MediaFolder) it.next()).getItems().size();
            }
            return totalSize;
        }
        return 0;
    }

    public static void clearTempDir() {
        FileUtils2.deleteFolderContents(getTempDir());
    }

    public static void setCategoryList(ArrayList configs) {
        categoryList = configs;
    }

    /**
     * Returns the first config whose savePath equals the argument, or null. For Ringtone configs
     * the duplicate flag only decides whether a debug line is logged; the same item is returned
     * either way.
     */
    public static TransferConfig findCategoryItem(String savePath) {
        if (categoryList != null) {
            Iterator it = categoryList.iterator();
            while (it.hasNext()) {
                TransferConfig item = (TransferConfig) it.next();
                if (item.savePath.equals(savePath)) {
                    if (item.url.equals("Ringtone")) {
                        boolean flag = false;
                        if (duplicateFlags.containsKey(savePath)) {
                            Boolean val = (Boolean) duplicateFlags.get(savePath);
                            if (val != null) {
                                flag = val.booleanValue();
                            }
                        }
                        if (flag && DebugConfig.enabled) {
                            Log.i("Send", "OtherCategory 有重复文件，不是OtherCategory");
                            return item;
                        } else {
                            return item;
                        }
                    }
                    return item;
                }
            }
            return null;
        }
        return null;
    }

    /**
     * Root transfer folder under StorageUtils' external dir; Books, Music, Settings, Picture and
     * Video sit below it.
     */
    public static File getTransferDir() {
        File transferDir = new File(StorageUtils.getExternalDir(), "360Transfer");
        return ensureDir(transferDir);
    }

    /**
     * Creates the folder and its parents when missing, and returns the folder whether or not
     * creation succeeded.
     */
    private static File ensureDir(File dir) {
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    public static File getContactExportFile() {
        File tempDir = getTempDir();
        return new File(tempDir, "contactexport");
    }

    /**
     * Works only on send records whose path ends in .zpk. The package name comes from
     * ZpkExtractor.extractName, and the new file is created in the .zpk file's own folder. Returns
     * null for null input, other extensions or an empty package name.
     */
    public static File extractZpkFile(NioFileInfo nioFileInfo) {
        File zpkFile = null;
        if (nioFileInfo != null && nioFileInfo.sendFileFullPath.endsWith(".zpk")) {
            String filePath = nioFileInfo.sendFileFullPath;
            TransferApplication context = TransferApplication.getInstance();
            ZpkExtractor zpkExtractor = new ZpkExtractor(context);
            String pkgName = ZpkExtractor.extractName(filePath);
            if (DebugConfig.enabled) {
                Log.d("Send", "Zpk pkgName->" + pkgName);
            }
            if (!TextUtils.isEmpty(pkgName)) {
                String destDirPath = new File(filePath).getParent();
                if (DebugConfig.enabled) {
                    Log.d("Send", "Zpk destDirPath->" + destDirPath);
                }
                zpkFile = zpkExtractor.createZpkFile(pkgName, destDirPath);
                if (DebugConfig.enabled) {
                    Log.d("Send", "Zpk zpkFile->" + zpkFile);
                }
            }
        }
        return zpkFile;
    }

    /**
     * Maps only CONTACT, CALLLOG and SMS to their export file in the temp dir; every other
     * category gives null.
     */
    public static File getCategoryDir(FileCategory category) {
        if (category == FileCategory.CONTACT) {
            return getContactExportFile();
        }
        if (category == FileCategory.CALLLOG) {
            return getCallLogExportFile();
        }
        if (category == FileCategory.SMS) {
            return getMmsExportFile();
        }
        return null;
    }

    /**
     * Checks in order: exports and .apk files go to the temp dir, wifi.conf and wallpaper go to
     * Settings, transfer-folder files may stay where they are, and the rest use their category
     * folder. Order matters, so an .apk under /Android/data/ goes to the temp dir because the
     * first test wins. The application's dirty flag is cleared first and is set only when the
     * original path is returned.
     */
    public static File getTransferFile(String sourcePath) {
        boolean isDuplicate = false;
        FileLocation location = new FileLocation();
        location.path = sourcePath;
        location.name = FileUtils2.getFileName(sourcePath);
        String path = location.path;
        TransferApplication.getInstance().dirty = false;
        if (path.endsWith("contactexport") || path.endsWith("mmssmsexport.zip") || path.endsWith("calllogexport") || path.endsWith(".apk")) {
            File dest = getTempDir();
            return new File(dest, location.name);
        } else if (path.endsWith("wifi.conf") || path.endsWith("wallpaper")) {
            File settingsDir = getSettingsDir();
            return new File(settingsDir, location.name);
        } else if (isTransferFolderFile(path)) {
            // the first request for such a path keeps it in place
            if (duplicateFlags.containsKey(path)) {
                isDuplicate = true;
            } else {
                duplicateFlags.put(path, true);
            }
            // A file is kept in place only on its first request and only when the path resolves
            // inside the external dir. For example, a second call for
            // '/sdcard/Android/data/x/a.png' falls through to the category folder.
            if (!isDuplicate && isInsideDir(new File(path), new File(StorageUtils.getExternalDirWithSlash()))) {
                TransferApplication.getInstance().dirty = true;
                return new File(path);
            }
            File baseDir = getCategoryBaseDir(location);
            return new File(baseDir, location.name);
        } else {
            File baseDir = getCategoryBaseDir(location);
            return new File(baseDir, location.name);
        }
    }

    /**
     * Returns the url of the first config whose savePath equals the name, or null.
     */
    public static String getCategoryNameByFileName(String fileName) {
        if (categoryList != null) {
            Iterator it = categoryList.iterator();
            while (it.hasNext()) {
                TransferConfig item = (TransferConfig) it.next();
                if (item.savePath.equals(fileName)) {
                    return item.url;
                }
            }
            return null;
        }
        return null;
    }

    /**
     * Same as toSendInfo, plus the modification time in whole seconds as the extra text; for
     * example, 1234567 ms becomes '1234'.
     */
    public static NioFileInfo toSendInfoWithTime(PathPair path) {
        File sourceFile = new File(path.sourcePath);
        NioFileInfo nioFileInfo = new NioFileInfo();
        nioFileInfo.sendFileName = sourceFile.getName();
        nioFileInfo.sendFileFullPath = sourceFile.getPath();
        nioFileInfo.fileSize = sourceFile.length();
        nioFileInfo.receiveFileFullPath = path.targetPath;
        nioFileInfo.isReceiveFileOverwrite = true;
        nioFileInfo.extra = String.valueOf(sourceFile.lastModified() / 1000L);
        return nioFileInfo;
    }

    /**
     * Path in the app cache dir; the file is not created here, and null comes back while no
     * application instance exists.
     */
    public static File getWifiConfFile() {
        TransferApplication context = TransferApplication.getInstance();
        if (context == null) {
            return null;
        }
        File cacheDir = AppUtils.getCacheDir(context);
        return new File(cacheDir, "wifi.conf");
    }

    /**
     * Same cache-dir scheme as getWifiConfFile, used for the wallpaper file.
     */
    public static File getWallpaperFile() {
        TransferApplication context = TransferApplication.getInstance();
        if (context == null) {
            return null;
        }
        File cacheDir = AppUtils.getCacheDir(context);
        return new File(cacheDir, "wallpaper");
    }

    /**
     * Collects every config whose url equals the category. Always returns a list, which is empty
     * when none match or no list is set.
     */
    public static ArrayList findItemsByCategory(String category) {
        ArrayList items = new ArrayList();
        if (categoryList != null) {
            Iterator it = categoryList.iterator();
            while (it.hasNext()) {
                TransferConfig item = (TransferConfig) it.next();
                if (item.url.equals(category)) {
                    items.add(item);
                }
            }
        }
        return items;
    }

    /**
     * Documents and videos never count; otherwise .zpk files and paths containing /Android/data/
     * do. Null or empty input logs an error and returns false.
     */
    public static boolean isTransferFolderFile(String orgFilePath) {
        if (orgFilePath != null && orgFilePath.length() > 0) {
            FileCategory mCategory = getCategoryByPath(orgFilePath);
            if (mCategory == FileCategory.DOCUMENT || mCategory == FileCategory.VIDEO) {
                return false;
            }
            if (orgFilePath == null) {
                return false;
            }
            if (orgFilePath.endsWith(".zpk")) {
                return true;
            }
            return orgFilePath.contains("/Android/data/");
        } else {
            Log.e("isTransferFolderFile", "[Exception]*** orgFilePath is null");
            return false;
        }
    }

    /**
     * Strips the prefix returned by getExternalDirWithSlash. With a root of '/sdcard/',
     * '/sdcard/Music/a.mp3' becomes 'Music/a.mp3'. A path outside the root, or an empty path,
     * gives ''.
     */
    public static String relativeToTransferRoot(String srcPath) {
        if (TextUtils.isEmpty(srcPath)) {
            return "";
        }
        String root = StorageUtils.getExternalDirWithSlash();
        String relative = "";
        if (srcPath.startsWith(root)) {
            relative = srcPath.substring(root.length());
        }
        return relative;
    }

    /**
     * Enables one of the static handlers. Unknown names are ignored, and a second registration
     * keeps the first entry, which is the same shared instance anyway.
     */
    public static void registerHandler(String handlerName) {
        TransferItem item = (TransferItem) categoryHandlers.get(handlerName);
        if (item == null || loadedHandlers.containsKey(handlerName)) {
            return;
        }
        loadedHandlers.put(handlerName, item);
    }

    public static TransferItem getHandler(String handlerName) {
        return (TransferItem) loadedHandlers.get(handlerName);
    }

    public static void resetCategoryList() {
        categoryList = null;
    }

    public static void clearDuplicateFlags() {
        duplicateFlags.clear();
    }

    public static void clearHandlers() {
        loadedHandlers.clear();
    }

    /**
     * Resets duplicate flags, registered handlers and pending paths. categoryList is kept;
     * resetCategoryList clears it.
     */
    public static void clearAll() {
        duplicateFlags.clear();
        loadedHandlers.clear();
        pendingPaths.clear();
    }

    /**
     * Keeps the list free of duplicates; null or empty values are skipped.
     */
    public static void addPendingPath(String config) {
        if (!pendingPaths.contains(config) && !TextUtils.isEmpty(config)) {
            pendingPaths.add(config);
        }
    }

    public static void clearPendingPaths() {
        pendingPaths.clear();
    }

    private static File getMmsExportFile() {
        File tempDir = getTempDir();
        return new File(tempDir, "mmssmsexport.zip");
    }

    private static File getCallLogExportFile() {
        File tempDir = getTempDir();
        return new File(tempDir, "calllogexport");
    }

    /**
     * Removes the three export files from the temp dir, skipping any that do not exist.
     */
    public static void deleteExportFiles() {
        try {
            File contactFile = getContactExportFile();
            if (contactFile.exists()) {
                contactFile.delete();
            }
            File mmsFile = getMmsExportFile();
            if (mmsFile.exists()) {
                mmsFile.delete();
            }
            File callFile = getCallLogExportFile();
            if (callFile.exists()) {
                callFile.delete();
            }
        } catch (Exception e) {
            // best effort cleanup
        }
    }

    public static File getBooksDir() {
        File transferDir = getTransferDir();
        return ensureDir(new File(transferDir, "Books"));
    }

    public static File getMusicDir() {
        File transferDir = getTransferDir();
        return ensureDir(new File(transferDir, "Music"));
    }

    public static File getSettingsDir() {
        File transferDir = getTransferDir();
        return ensureDir(new File(transferDir, "Settings"));
    }

    /**
     * Finds the first config whose savePath ends with the file name. Because this is suffix
     * matching, 'a.mp3' also matches '/x/ba.mp3'. Only a Ringtone config with a numeric fileName,
     * such as '12', yields a number (12); anything else gives -1.
     */
    public static int getRingtoneId(String filePath) {
        String fileName = FileUtils2.getFileName(filePath);
        TransferConfig item = null;
        if (categoryList != null) {
            Iterator it = categoryList.iterator();
            while (it.hasNext()) {
                TransferConfig config = (TransferConfig) it.next();
                if (config.savePath.endsWith(fileName)) {
                    item = config;
                    break;
                }
            }
        }
        if (item != null && "Ringtone".equals(item.url)) {
            String ringtoneId = item.fileName;
            try {
                return Integer.parseInt(ringtoneId);
            } catch (NumberFormatException e) {
                // not a numeric id
            }
        }
        return -1;
    }

    /**
     * Puts a .nomedia marker in the temp folder, so received packages and exports there are not
     * picked up by the media scanner.
     */
    public static void createNoMediaDirectory() {
        try {
            // createNewFile leaves an existing marker untouched and returns false, so repeated
            // calls change nothing.
            new File(getTempDir(), ".nomedia").createNewFile();
        } catch (IOException e) {
            // the folder stays scannable
        }
    }
}
