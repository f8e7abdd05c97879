/*
 * Describes one image folder and the media-store cursor over its images. A cursor arrives through
 * setCursor, which records the row count, picks thumbnail paths from the end of the cursor and
 * keeps the newest DATE_MODIFIED it sees. getCursor(Context) can instead open a cursor lazily from
 * bucketId. getSubImages and getSubImagesBean rewind that same cursor and read every row, so they
 * share its position. close releases it.
 */
package com.qihoo360.filebrowser.netdisk.bean;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;

import com.qihoo360.filebrowser.netdisk.utils.ImageFileUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片文件夹数据bean
 */
public class ImageFolderBean {
    /**
     * 文件夹路径
     */
    private String folderPath;
    /**
     * 文件夹名称
     */
    private String folderName;
    /**
     * 缩略图路径(最多四张)
     */
    private List<String> thumbList = new ArrayList<>(4);
    /**
     * 该文件夹下图片总数
     */
    private int count;

    /**
     * 分类文件夹id
     */
    private String bucketId;

    /**
     * 该文件夹下图片路径(所有)
     */
    private List<String> subImage = new ArrayList<>();
    /**
     * 图片查询游标
     */
    private Cursor mCursor;

    /**
     * 最后修改时间
     */
    private long mTime = 0;

    /**
     * The field is nulled only when an open cursor is actually closed. A cursor that was already
     * closed stays referenced, so getCursor(Context) will not reopen it.
     */
    public void close() {
        //cursor 用完一定要及时关闭
        try {
            if (mCursor != null && !mCursor.isClosed()) {
                mCursor.close();
                mCursor = null;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public String getBucketId() {
        return bucketId;
    }

    public int getCount() {
        return count;
    }

    public Cursor getCursor() {
        return mCursor;
    }

    public String getFolderName() {
        return folderName;
    }

    public String getFolderPath() {
        return folderPath;
    }

    /**
     * Rewinds to the first row and collects the DATA path of each row, skipping empty ones, which
     * leaves the cursor past its last row. On an empty cursor the one read fails, the exception is
     * swallowed and an empty list comes back.
     */
    public List<String> getSubImages() {
        List<String> subImg = new ArrayList<>();
        if (null != mCursor && !mCursor.isClosed()) {
            if (!mCursor.isFirst()) {
                mCursor.moveToFirst();
            }
            do {
                String path = null;
                try {
                    path = mCursor.getString(mCursor.getColumnIndex(MediaStore.Images.Media.DATA));
                } catch (Exception ex) {
                    //ignore
                }
                if (!TextUtils.isEmpty(path)) {
                    subImg.add(path);
                }
            } while (mCursor.moveToNext());
        }
        return subImg;
    }


    /**
     * Walks the rows the same way as getSubImages, building a bean from DATA and DATE_ADDED. A row
     * is kept only if its path came through non-empty, so a failed date read still keeps the row
     * with the bean's initial date.
     */
    public List<ImageInfoBean> getSubImagesBean() {
        List<ImageInfoBean> subImg = new ArrayList<>();
        if (null != mCursor && !mCursor.isClosed()) {
            if (!mCursor.isFirst()) {
                mCursor.moveToFirst();
            }
            do {
                ImageInfoBean imageInfoBean = new ImageInfoBean();
                try {
                    imageInfoBean.localPath = mCursor.getString(mCursor.getColumnIndex(MediaStore.Images.Media.DATA));
                    imageInfoBean.addedDate = mCursor.getLong(mCursor.getColumnIndex(MediaStore.Images.Media.DATE_ADDED));
                } catch (Exception ex) {
                    Log.e("getSubImagesBean", ex.getLocalizedMessage());
                }
                if (!TextUtils.isEmpty(imageInfoBean.localPath)) {
                    subImg.add(imageInfoBean);
                }
            } while (mCursor.moveToNext());
        }
        return subImg;
    }

    public List<String> getThumbList() {
        return thumbList;
    }

    public long getTime() {
        return mTime;
    }

    public void setBucketId(String bucketId) {
        this.bucketId = bucketId;
    }

    public void setCount(int count) {
        this.count = count;
    }

    /**
     * 它有两种作用：获取缩略图地址，获取最后修改时间。两种功能
     */
    public void setCursor(Cursor cursor, int count) {
        // The thumbnail cap is four, or one when the caller passes a count of 1. The argument is
        // used only for this, since this.count is then taken from the cursor.
        int numIcon = 4;
        if (count == 1) {
            numIcon = 1;
        }
        mCursor = cursor;
        if (null != mCursor && !mCursor.isClosed()) {
            if (mCursor.isFirst()) {
                mCursor.moveToFirst();
            }
            this.count = mCursor.getCount();

            int start = this.count - 1;

            // Walks backwards from the last row. For example, with 10 rows and a cap of four it
            // reads rows 9, 8, 7 and 6 and stops there.
            for (int index = start; index >= 0; index--) {
                String path = "";
                if (mCursor.moveToPosition(index)) {
                    path = mCursor.getString(mCursor.getColumnIndex(MediaStore.Images.Media.DATA));
                }
                // mTime only grows, and it only sees the rows visited here, so it is the newest
                // time among those last few rows, not across the whole folder.
                long time = mCursor.getLong(mCursor.getColumnIndex(MediaStore.Images.Media.DATE_MODIFIED));
                if (time > mTime) {
                    mTime = time;
                }
                // An empty path ends the scan early and leaves fewer thumbnails.
                if (TextUtils.isEmpty(path)) {
                    break;
                }
                // Appends without clearing, so a second call adds to the earlier thumbnails.
                thumbList.add(path);
                if (this.thumbList.size() >= numIcon) {
                    break;
                }
            }

        }

    }

    public void setFolderName(String folderName) {
        this.folderName = folderName;
    }

    public void setFolderPath(String folderPath) {
        this.folderPath = folderPath;
    }

    public void setThumbList(List<String> thumbList) {
        this.thumbList = thumbList;
    }

    public void setTime(long time) {
        this.mTime = time;
    }

    /**
     * Opens the cursor on first use through ImageFileUtils. Returns null if there is no cursor and
     * bucketId is empty.
     */
    public Cursor getCursor(Context context) {
        if (mCursor == null && !TextUtils.isEmpty(bucketId)) {
            mCursor = ImageFileUtils.getInstance().createCursor(context, bucketId);
        }
        return mCursor;
    }

    /**
     * Plain holder that pairs a file name with its modification time.
     */
    public static class FileTime {
        //文件名称
        private String fileName;
        // 修改时间
        private long dateModified;

        public long getDateModified() {
            return dateModified;
        }

        public String getFileName() {
            return fileName;
        }

        public void setDateModified(long dateModified) {
            this.dateModified = dateModified;
        }

        public void setFileName(String fileName) {
            this.fileName = fileName;
        }
    }

}
