/*
 * Serves read-only file descriptors for content URIs under the app's reaper authority by mapping
 * each URI onto a directory on external storage. openFile builds the authority prefix from the
 * package name on first use, grantApkPath turns the URI into a directory path, and the URI's last
 * path segment is then appended to it. isUnderDirectory rejects any result whose canonical path
 * lies outside external storage. A file that does not exist yields null rather than an exception.
 */
package com.norrinix.provider;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;

import com.norrinix.common.keyguard.Logger;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

public class ReaperFileProvider extends FileProvider {
    private static final String TAG = "ReaperFileProvider";
    /**
     * Static and filled in lazily by openFile, so every instance shares the value once one
     * instance has a context with a non-empty package name.
     */
    private static String REAPER_AUTHORITIES_PREFIX = null;
    private static final String EXTERNAL_FILES_PREFIX = "/external_files";
    private static final String EXTERNAL_CACHE_PREFIX = "/externalCache";

    @Nullable
    @Override
    public ParcelFileDescriptor openFile(@NonNull Uri uri, @NonNull String mode)
            throws FileNotFoundException {
        ParcelFileDescriptor parcelFileDescriptor = null;
        // An empty URI string or mode skips the custom mapping and leaves resolution to
        // FileProvider.
        if (TextUtils.isEmpty(uri.toString()) || TextUtils.isEmpty(mode)) {
            Logger.d(TAG, " uri and mode exists null");
            return super.openFile(uri, mode);
        }
        if (REAPER_AUTHORITIES_PREFIX == null) {
            Context context = getContext();
            if (context != null) {
                String applicationId = context.getPackageName();
                if (!TextUtils.isEmpty(applicationId)) {
                    REAPER_AUTHORITIES_PREFIX = "content://" + applicationId + ".reaper.provider.fileprovider";
                }
            }
        }
        Logger.d(TAG, " open file " + uri + " mode " + mode);
        String grantedApkPath = grantApkPath(uri);
        String filePath = uri.getPath();
        // The leading slash is kept, so the path "/external_files/Download/x.apk" gives "/x.apk".
        // Only this final segment is taken from here; the directory comes from grantApkPath.
        String fileName = filePath.substring(filePath.lastIndexOf("/"));
        File file = new File(grantedApkPath, fileName);
        Logger.d(TAG, " file " + file.getAbsolutePath());
        // Comparing canonical paths resolves ".." segments and symlinks, so the final location is
        // checked rather than the literal string.
        if (!isUnderDirectory(Environment.getExternalStorageDirectory(), file)) {
            Logger.d(TAG, " file outside external storage " + file.getAbsolutePath());
            return null;
        }
        if (file.exists()) {
            // The file is always opened read-only, whatever mode was requested.
            parcelFileDescriptor = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
        }
        return parcelFileDescriptor;
    }

    /**
     * Appending the separator stops a sibling such as "/sdcard0" from matching the base "/sdcard",
     * and it also means the base directory itself is not counted as inside. An IOException during
     * canonicalization counts as outside.
     */
    private static boolean isUnderDirectory(File base, File file) {
        try {
            String basePath = base.getCanonicalPath();
            String filePath = file.getCanonicalPath();
            String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
            return filePath.startsWith(prefix);
        } catch (IOException e) {
            return false;
        }
    }

    private String grantApkPath(Uri uri) {
        String originEntryPath = uri.toString();
        StringBuilder parsePathSb = new StringBuilder();
        if (originEntryPath.startsWith(REAPER_AUTHORITIES_PREFIX)) {
            String path = originEntryPath.substring(REAPER_AUTHORITIES_PREFIX.length());
            String externalStorageAbsolutePath = Environment.getExternalStorageDirectory().getAbsolutePath();
            Logger.i(TAG, "externalStorageAbsolutePath: " + externalStorageAbsolutePath);
            if (path.startsWith(EXTERNAL_FILES_PREFIX)) {
                path = path.replaceFirst(EXTERNAL_FILES_PREFIX, externalStorageAbsolutePath);
            } else if (path.startsWith(EXTERNAL_CACHE_PREFIX)) {
                path = path.replaceFirst(EXTERNAL_CACHE_PREFIX, externalStorageAbsolutePath);
            } else if (path.lastIndexOf("/") == 0) {
                path = externalStorageAbsolutePath + "/torch/apk" + path;
            }
            // This keeps everything up to and including the last slash and drops the file name,
            // which openFile reattaches.
            parsePathSb.append(path.substring(0, path.lastIndexOf("/") + 1));
        } else {
            parsePathSb.append(originEntryPath);
        }
        Logger.i(TAG, "grantApkPath " + parsePathSb.toString());
        return parsePathSb.toString();
    }
}
