/*
 * Lazily created singleton that forwards each cache call to the operator FileOperatorContext
 * currently selects. The operator is fetched on every call rather than stored, so a later
 * updateFileOperateStrategy switch between storage places takes effect on the next call. Any
 * exception is printed and swallowed, so callers get false, null or nothing instead of an error.
 */
package com.qihoo360.feichuan.ui.engine;

import android.graphics.Bitmap;

public class FileCacheManagerImpl implements FileCacheManager {

    private static FileCacheManagerImpl instance;
    public static String tag = "FileCacheManagerImpl";
    
    private FileOperatorContext mFileOperatorContext;
    
    /**
     * Synchronized so concurrent first calls create one instance.
     */
    public static synchronized FileCacheManagerImpl getInstance() {
        if (instance == null) {
            instance = new FileCacheManagerImpl();
        }
        return instance;
    }
    
    /**
     * Constructing this also creates the FileOperatorContext singleton, which picks its first
     * operator.
     */
    private FileCacheManagerImpl() {
        mFileOperatorContext = FileOperatorContext.getInstance();
    }

    @Override
    public boolean saveIconToFile(String objId, Bitmap bitmap) {
        boolean isSucess = false;
        try {
            isSucess = mFileOperatorContext.getFileOperator().saveIconToFile(objId, bitmap);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isSucess;
    }

    @Override
    public boolean saveThumbnailToFile(String objId, Bitmap bitmap) {
        boolean isSucess = false;
        try {
            isSucess = mFileOperatorContext.getFileOperator().saveThumbnailToFile(objId, bitmap);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isSucess;
    }

    @Override
    public Bitmap readAppItemIcon(String objId) {
        Bitmap bitmap = null;
        try {
            bitmap = mFileOperatorContext.getFileOperator().readAppItemIcon(objId);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return bitmap;
    }

    @Override
    public String readOtherFileContent(String objId) {
        String content = null;
        try {
            content = mFileOperatorContext.getFileOperator().readOtherFileContent(objId);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return content;
    }

    @Override
    public Bitmap readThumbnailBitmap(String objId) {
        Bitmap bitmap = null;
        try {
            bitmap = mFileOperatorContext.getFileOperator().readThumbnailBitmap(objId);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return bitmap;
    }

    @Override
    public Bitmap readScaledThumbnailBitmap(String objId, int maxLenth) {
        Bitmap bitmap = null;
        try {
            bitmap = mFileOperatorContext.getFileOperator().readScaledThumbnailBitmap(objId, maxLenth);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return bitmap;
    }

    @Override
    public boolean clearAllFile() {
        boolean isSucess = false;
        try {
            isSucess = mFileOperatorContext.getFileOperator().clearAllFile();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isSucess;
    }
    
    @Override
    public boolean existsIconBitmap(String objId) {
        boolean isExist = false;
        try {
            isExist = mFileOperatorContext.getFileOperator().existsIconBitmap(objId);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return isExist;
    }
    
    @Override
    public void checkClearFile(boolean justCheck) {
        try {
            mFileOperatorContext.getFileOperator().checkClearFile(justCheck);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public Boolean saveOtherFileContentToFile(String objId, String objStrVal) {
        // Boxed Boolean; when the operator throws the result is false, not null.
        Boolean isSucess = false;
        try {
            isSucess = mFileOperatorContext.getFileOperator().saveOtherFileContentToFile(objId, objStrVal);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isSucess;
    }  
}
