/*
 * Base class for a disk cache that keeps icon and thumbnail bitmaps as PNG files and text as UTF-8
 * files in three subdirectories under a root each subclass chooses. The constructor creates the
 * directories and counts the files already present. Each save then schedules a check that bumps a
 * per-directory counter and, once it passes the subclass limit, deletes the oldest half of that
 * directory by modification time and recounts from disk. Bitmap reads share one decoder that
 * retries at a smaller sample size after running out of memory. A failed save or read deletes the
 * affected file if present and asks the shared FileOperatorContext to update its strategy.
 * Trimming, recounting and clearAllFile all synchronize on the operator instance.
 */
package com.qihoo360.feichuan.ui.engine;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.os.Environment;

import com.qihoo360.qikulog.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public abstract class AbstractFileOperator implements FileCacheManager {
    /**
     * Notified through updateFileOperateStrategy whenever a save, read or existence check throws.
     */
    private final FileOperatorContext mFileOperatorContext;
    /**
     * Field initializers run before the constructor body, so getFileOperatorTag is called while
     * the subclass is still unconstructed and must not depend on subclass fields.
     */
    private final String tag = getFileOperatorTag();

    public AbstractFileOperator(FileOperatorContext fileOperatorContext) {
        this.mFileOperatorContext = fileOperatorContext;
        // reset calls the abstract getRootDir during superclass construction, so the subclass
        // implementation sees its own fields still at their default values.
        reset();
    }

    /**
     * Only null directory fields get new File objects; existing ones are reused and just recreated
     * on disk if missing. mkdirs results are not checked, so a failed creation shows up later as a
     * failed save or read.
     */
    private void reset() {
        File mDataDir = getRootDir();
        File dir = new File(mDataDir, FileConst.DIR_DATA);
        if (!dir.exists()) {
            dir.mkdirs();
        }

        if (mIconDir == null) {
            mIconDir = new File(dir, FileConst.DIR_ICON);
        }
        if (!mIconDir.exists()) {
            mIconDir.mkdirs();
        }

        if (mThumbDir == null) {
            mThumbDir = new File(dir, FileConst.DIR_THUMBNAIL);
        }
        if (!mThumbDir.exists()) {
            mThumbDir.mkdirs();
        }

        if (mDownloadDir == null) {
            mDownloadDir = new File(dir, FileConst.DIR_DOWNLOAD);
        }
        if (!mDownloadDir.exists()) {
            mDownloadDir.mkdirs();
        }

        // The counters must match the disk before any save, because checkClear compares them
        // against the subclass limits.
        reSetIconFileCount();
        reSetThumbFileCount();
    }

    protected abstract File getRootDir();

    protected abstract String getFileOperatorTag();

    /**
     * Limit compared with the icon counter in checkClear; once the counter exceeds it, the oldest
     * half of the icon directory is deleted.
     */
    protected abstract int getIconFileMax();

    protected abstract int getOtherFileMax();

    /**
     * Limit compared with the thumbnail counter in checkClear, with the same oldest-half trim.
     */
    protected abstract int getThumbnailFileMax();

    /**
     * Assigned in reset during construction; the save and read methods use them directly, while
     * the get...CacheDir accessors also recreate them on disk after removal.
     */
    File mIconDir;
    File mThumbDir;
    /**
     * Holds only the text files written by saveOtherFileContentToFile and read by
     * readOtherFileContent.
     */
    private File mDownloadDir;

    /**
     * Recreates the icon directory, and the data directory above it, if it was removed after
     * construction, so the returned directory exists unless mkdirs failed.
     */
    public File getIconCacheDir() {
        if (mIconDir == null) {
            reset();
        }
        if (!mIconDir.exists()) {
            File mDataDir = getRootDir();
            File dir = new File(mDataDir, FileConst.DIR_DATA);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            mIconDir.mkdirs();
        }
        return mIconDir;
    }

    /**
     * Same recovery as getIconCacheDir, for the thumbnail directory.
     */
    public File getThumbCacheDir() {
        if (mThumbDir == null) {
            reset();
        }
        if (!mThumbDir.exists()) {
            File mDataDir = getRootDir();
            File dir = new File(mDataDir, FileConst.DIR_DATA);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            mThumbDir.mkdirs();
        }
        return mThumbDir;
    }

    @Override
    public boolean saveIconToFile(String fileName, Bitmap bitmap) {
        File file = null;
        try {
            file = new File(mIconDir, fileName);
            return saveBitampToFile(bitmap, file);
        } catch (Exception e) {
            try {
                if (file != null && file.exists()) {
                    file.delete();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            mFileOperatorContext.updateFileOperateStrategy();
            e.printStackTrace();
        } finally {
            // finally runs on success too, so every call, whether or not a file was added, counts
            // one icon toward the limit and schedules a trim check.
            checkClear(true);
        }
        return false;
    }

    @Override
    public boolean saveThumbnailToFile(String fileName, Bitmap bitmap) {
        File file = null;
        try {
            file = new File(mThumbDir, fileName);
            Log.e("SAVE", mThumbDir + " " + fileName);
            return saveBitampToFile(bitmap, file);
        } catch (Exception e) {
            try {
                if (file != null && file.exists()) {
                    file.delete();
                }
            } catch (Exception ex) {

            }
            mFileOperatorContext.updateFileOperateStrategy();
            e.printStackTrace();
        } finally {
            // Same accounting as the icon save, against the thumbnail counter and limit.
            checkClear(false);
        }
        return false;
    }

    /**
     * Writes only when the file does not exist yet: createNewFile, then a PNG compress into it. If
     * compress reports failure, the empty or partial file is deleted so existence checks such as
     * existsIconBitmap do not see it. I/O exceptions propagate to the caller, which deletes the
     * file.
     */
    private boolean saveBitampToFile(Bitmap bitmap, File file) throws IOException {
        boolean isWrited = false;
        // An existing file means nothing is written and false is returned.
        if (!file.exists()) {
            file.createNewFile();
            FileOutputStream fOut = null;
            try {
                fOut = new FileOutputStream(file);
                isWrited = bitmap.compress(Bitmap.CompressFormat.PNG, 70, fOut);
            } finally {
                if (fOut != null) {
                    try {
                        fOut.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            if (!isWrited) {
                file.delete();
            }
        }
        return isWrited;
    }

    @Override
    public Boolean saveOtherFileContentToFile(String fileName, String content) {// 要存储文本，不是二进制流
        File file = null;
        OutputStreamWriter out = null;
        try {
            file = new File(mDownloadDir, fileName);
            out = new OutputStreamWriter(new FileOutputStream(file), "UTF-8");
            out.write(content);
            // Closing flushes the encoder's buffered characters; returning before this would leave
            // the text possibly unwritten.
            out.close();
            return true;
        } catch (Exception ex) {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                }
            }
            try {
                if (file != null && file.exists()) {
                    file.delete();
                }
            } catch (Exception ex2) {

            }
            mFileOperatorContext.updateFileOperateStrategy();

        } finally {
            // Schedules the thumbnail-directory check (isIcon false), so text saves also advance
            // the thumbnail counter.
            checkClear(false);
        }
        return false;
    }

    @Override
    public Bitmap readAppItemIcon(String name) {
        Bitmap bitmap = null;
        File file = null;
        try {
            file = new File(mIconDir, name);
            bitmap = decodeBitmapFile(file);
        } catch (Exception e) {
            if (file != null && file.exists()) {
                file.delete();
            }
            e.printStackTrace();
            mFileOperatorContext.updateFileOperateStrategy();
        }
        return bitmap;
    }

    @Override
    public String readOtherFileContent(String name) {// 取出文本文件
        String buffersTR = null;
        File file = null;
        InputStream in = null;
        StringBuffer buffer = new StringBuffer("");
        try {
            file = new File(mDownloadDir, name);
            in = new FileInputStream(file);
            InputStreamReader reader = new InputStreamReader(in, "utf-8");
            char[] b = new char[1024];
            int len;
            while ((len = reader.read(b)) != -1) {
                buffer.append(b, 0, len);
            }
            buffersTR = buffer.toString();
        } catch (Exception e) {
            if (file != null && file.exists()) {
                file.delete();
            }
            mFileOperatorContext.updateFileOperateStrategy();
        } finally {
            // Closing the underlying stream releases the file the reader wraps, so the reader
            // needs no close of its own.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                }
            }
        }
        return buffersTR;
    }

    @Override
    public Bitmap readThumbnailBitmap(String name) {
        Bitmap bitmap = null;
        File file = null;
        try {
            file = new File(mThumbDir, name);
            bitmap = decodeBitmapFile(file);
        } catch (Exception e) {
            if (file != null && file.exists()) {
                file.delete();
            }
            e.printStackTrace();
            mFileOperatorContext.updateFileOperateStrategy();
        }
        return bitmap;
    }

    /**
     * Absolute path of a cached thumbnail, or null when absent; unlike the read methods it never
     * notifies the context or deletes anything.
     */
    public String getThumbnailPath(String name) {
        File file = new File(mThumbDir, name);
        if (file.exists()) {
            return file.getAbsolutePath();
        }
        return null;
    }

    @Override
    public Bitmap readScaledThumbnailBitmap(String name, int scale) {
        Bitmap bitmap = null;
        File file = null;
        try {
            file = new File(mThumbDir, name);
            bitmap = decodeScaleBitmapFile(file, scale);
        } catch (Exception e) {
            if (file != null && file.exists()) {
                file.delete();
            }
            e.printStackTrace();
            mFileOperatorContext.updateFileOperateStrategy();
        }
        return bitmap;
    }

    /**
     * The task receives only a WeakReference to its template, so these fields hold the strong
     * reference that keeps the latest template reachable; each new checkClear call replaces it,
     * leaving the previous template only weakly reachable.
     */
    IconCheckClearTask.TaskTemplate mIconCheckClearTask;
    ThumbCheckClearTask.TaskTemplate mThumbCheckClearTask;

    /**
     * The counter is incremented inside the task, and a trim happens only when the new value
     * exceeds the subclass limit. For example, with a limit of 500 the counter goes from 500 to
     * 501; if 501 files are listed, deleteLength is (int)(501 * 0.5) = 250, the 250 oldest go, and
     * the recount sets the counter to 251.
     */
    public void checkClear(final boolean isIcon) {
        if (isIcon) {
            mIconCheckClearTask = new IconCheckClearTask.TaskTemplate() {
                @Override
                public Void doInBackground(Void... params) {
                    // Same monitor as reSetIconFileCount, reSetThumbFileCount and clearAllFile, so
                    // a trim never interleaves with a recount or a full clear.
                    synchronized (AbstractFileOperator.this) {
                        if (mIconFileCount.addAndGet(1) > getIconFileMax()) {
                            List<File> files = null;
                            try {
                                // Arrays.asList gives a fixed-size view of the array, which
                                // Collections.sort reorders in place.
                                files = Arrays.asList(mIconDir.listFiles());
                                // Ascending lastModified puts the oldest files first, so the loop
                                // deletes the least recently written share.
                                Collections.sort(files, fileComparator);
                                int deleteLength = (int) (files.size() * FileConst.FILE_CACHE_LOAD_FACTOR);
                                for (int i = 0; i < deleteLength; i++) {
                                    try {
                                        files.get(i).delete();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            } catch (IllegalArgumentException e) {
                                e.printStackTrace();
                                // files is null only if listing itself threw; returning here still
                                // runs the finally recount.
                                if (null == files || files.size() == 0) {
                                    return null;
                                }

                                for (int i = 0, size = files.size(); i < size; i++) {
                                    try {
                                        files.get(i).delete();
                                    } catch (Exception ee) {
                                        ee.printStackTrace();
                                    }
                                }
                            } finally {
                                // The recount from disk runs whatever happened above, so failed
                                // deletions and calls that added no file stop skewing the counter.
                                reSetIconFileCount();
                            }
                        }
                    }
                    return null;
                }
            };
            new IconCheckClearTask(new WeakReference<IconCheckClearTask.TaskTemplate>(mIconCheckClearTask)).execute();
        } else {
            mThumbCheckClearTask = new ThumbCheckClearTask.TaskTemplate() {
                @Override
                public Void doInBackground(Void... params) {
                    synchronized (AbstractFileOperator.this) {
                        if (mThumbFileCount.addAndGet(1) > getThumbnailFileMax()) {
                            List<File> files = null;
                            try {
                                files = Arrays.asList(mThumbDir.listFiles());
                                Collections.sort(files, fileComparator);
                                int deleteLength = (int) (files.size() * FileConst.FILE_CACHE_LOAD_FACTOR);
                                for (int i = 0; i < deleteLength; i++) {
                                    try {
                                        files.get(i).delete();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                if (null == files || files.size() == 0) {
                                    return null;
                                }

                                for (int i = 0, size = files.size(); i < size; i++) {
                                    try {
                                        files.get(i).delete();
                                    } catch (Exception ee) {
                                        ee.printStackTrace();
                                    }
                                }
                            } finally {
                                reSetThumbFileCount();
                            }
                        }
                    }
                    return null;
                }
            };
            new ThumbCheckClearTask(new WeakReference<ThumbCheckClearTask.TaskTemplate>(mThumbCheckClearTask)).execute();
        }
    }

    /**
     * Running counts of entries in the icon and thumbnail directories; checkClear adds one per
     * save, and the reSet methods overwrite them with the real count.
     */
    final AtomicInteger mIconFileCount = new AtomicInteger(0);
    final AtomicInteger mThumbFileCount = new AtomicInteger(0);

    /**
     * Counts every directory entry, subdirectories included; a null directory or a failed listing
     * (listFiles returning null) gives 0.
     */
    synchronized final void reSetIconFileCount() {
        try {
            int fileNumber = 0;
            if (null != mIconDir) {
                File[] subFiles = mIconDir.listFiles();
                if (null != subFiles) {
                    fileNumber = subFiles.length;
                }
            }
            mIconFileCount.set(fileNumber);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same as reSetIconFileCount, for the thumbnail directory.
     */
    synchronized final void reSetThumbFileCount() {
        try {
            int fileNumber = 0;
            if (null != mThumbDir) {
                File[] subFiles = mThumbDir.listFiles();
                if (null != subFiles) {
                    fileNumber = subFiles.length;
                }
            }
            mThumbFileCount.set(fileNumber);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public synchronized boolean clearAllFile() {
        boolean bClearAll = true;
        List<File> files = null;
        try {
            if (mIconDir != null && mIconDir.exists()) {
                files = Arrays.asList(mIconDir.listFiles());
                for (int i = 0; i < files.size(); i++) {
                    try {
                        files.get(i).delete();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            if (mThumbDir != null && mThumbDir.exists()) {
                files = Arrays.asList(mThumbDir.listFiles());
                for (int i = 0; i < files.size(); i++) {
                    try {
                        files.get(i).delete();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            bClearAll = false;
        }

        return bClearAll;
    }

    @Override
    public boolean existsIconBitmap(String fileName) {
        boolean isFileExist = false;
        try {
            isFileExist = new File(mIconDir, fileName).exists();
        } catch (Exception e) {
            e.printStackTrace();
            mFileOperatorContext.updateFileOperateStrategy();
        }
        return isFileExist;
    }

    /**
     * Full-size decode: sample size 1 and RGB_565.
     */
    public Bitmap decodeBitmapFile(final File file) {
        return decodeScaleBitmapFile(file, 1);
    }

    private Bitmap decodeScaleBitmapFile(final File file, final int sampleSize) {
        return decodeScaleBitmapFile(file, sampleSize, false);
    }

    /**
     * Returns null when file is null or missing, or when BitmapFactory cannot decode the data,
     * which it reports by returning null rather than throwing, so a corrupt file stays on disk.
     */
    public Bitmap decodeScaleBitmapFile(final File file, final int sampleSize, boolean argb8888) {

        Bitmap bitmap = null;
        FileInputStream inputStream = null;
        if (file != null && file.exists()) {
            try {
                inputStream = new FileInputStream(file);
                final Options myOptions = new Options();
                myOptions.inPurgeable = true;
                // 设置位图的颜色显示优化方式
                if (argb8888) {
                    myOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;
                } else {
                    // RGB_565 uses 2 bytes per pixel instead of 4 but has no alpha channel, so
                    // transparent areas decode opaque.
                    myOptions.inPreferredConfig = Bitmap.Config.RGB_565;
                }
                myOptions.inInputShareable = true;
                // 设置缩放比例
                myOptions.inSampleSize = sampleSize;
                myOptions.inDither = true;
                // inScaled false skips density scaling, so the output size depends only on
                // inSampleSize.
                myOptions.inScaled = false;
                try {
                    bitmap = BitmapFactory.decodeStream(inputStream, null, myOptions);
                } catch (OutOfMemoryError e) {
                    // One retry: request a collection, multiply the sample size by 4, and reopen
                    // the file because the first decode consumed the stream. Sample size 1 becomes
                    // 4, so each side shrinks to a quarter and memory to a sixteenth; a second
                    // OutOfMemoryError leaves bitmap null.
                    try {
                        System.gc();
                        myOptions.inSampleSize *= 4;
                        try {
                            inputStream.close();
                        } catch (IOException ioe) {
                            ioe.printStackTrace();
                        }
                        inputStream = new FileInputStream(file);
                        bitmap = BitmapFactory.decodeStream(inputStream, null, myOptions);
                    } catch (OutOfMemoryError ex) {
                        ex.printStackTrace();
                    }
                }
            } catch (FileNotFoundException e) {
                // passed on to the caller unchecked, as the callers catch it themselves
                throw rethrow(e);
            } finally {
                // inputStream may have been reassigned during the retry, so this closes whichever
                // stream is current.
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return bitmap;
    }

    /**
     * Orders by lastModified ascending, oldest first; File.lastModified returns 0 for a file that
     * no longer exists, so such files sort to the front. If the call throws, -1 is returned
     * whatever the argument order, and an inconsistent order like that is what Collections.sort
     * may report with the IllegalArgumentException handled in checkClear.
     */
    final Comparator<File> fileComparator = new Comparator<File>() {
        public int compare(File file1, File file2) {
            try {
                if (file1.lastModified() > file2.lastModified()) {
                    return 1;// 最后一次修改过的，≥最早修改过的
                } else if (file1.lastModified() < file2.lastModified()) {
                    return -1;
                } else {
                    return 0;
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return -1;
        }
    };

    @Override
    public void checkClearFile(boolean isIcon) {
        try {
            checkClear(isIcon);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Throws a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast is erased, so the original exception object is thrown unchanged and the method
        // never returns normally; the RuntimeException return type only lets callers write throw
        // rethrow(e) so the compiler treats that path as ending.
        throw (T) thrown;
    }

    /**
     * Interface fields are implicitly public static final, and the String ones are compile-time
     * constants inlined where used.
     */
    public static interface FileConst {
        int APP_DETAIL_INFO_RECORD_MAX = 100;
        public File sSharedPicTmp = new File(FileConst.ROM_DATA_ROOT_DIR, "shared_pic_zy.png");
        /**
         * EXT_RES_PATH is declared below but is a compile-time constant, so the full path is used
         * here; the external storage root is read once, when FileConst is first initialized.
         */
        public static final File EXT_RES_DIR = new File(Environment.getExternalStorageDirectory(), FileConst.EXT_RES_PATH);
        public static final int ROM_OTHER_FILE_MAX = 200;
        public static final int ROM_ICON_FILE_MAX = 500;
        public static final int ROM_THUMB_FILE_MAX = 100;
        public static final int SDCARD_OTHER_FILE_MAX = 100;
        public static final int SDCARD_ICON_FILE_MAX = 1000;
        public static final int SDCARD_THUMB_FILE_MAX = 200;
        public static final String EXT_RES_PATH = FileConst.DIR_DATA + "/" + "ext_res";
        /**
         * Share of a directory's listed files removed per trim: 201 thumbnails give (int)(201 *
         * 0.5) = 100 deletions.
         */
        public static final float FILE_CACHE_LOAD_FACTOR = 0.5f;

        public static final String ROM_DATA_ROOT = "/data/data/com.qihoo.appstore";
        public static final String ROM_DATA_ROOT_DIR = "/data/data/com.qihoo.appstore/cache";
        public static final String DIR_SKIN = "dir_skin";
        public static final String DIR_UPATE_SELF = "/data/data/com.qihoo360.feichuan/files/";
        public static final String DIR_DATA = ".dir_com.qihoo360.transfer";
        public static final String DIR_ICON = "dir_icon";
        public static final String DIR_THUMBNAIL = "dir_thumbnail";
        public static final String DIR_DOWNLOAD = "dir_download";

    }

}
