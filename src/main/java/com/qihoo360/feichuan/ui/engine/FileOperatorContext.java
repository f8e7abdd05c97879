/*
 * Holds the file operator the disk cache uses, choosing between one on the SD card and a fallback
 * in app storage. updateFileOperateStrategy tries the SD card operator first and uses the ROM
 * operator only if constructing it throws. A static read-write lock makes the swap exclusive while
 * getFileOperator reads under the shared lock. Each operator supplies its root directory, per-kind
 * file limits and log tag to the common AbstractFileOperator logic.
 */
package com.qihoo360.feichuan.ui.engine;

import com.qihoo360.feichuan.util.SDCardUtils;

import java.io.File;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class FileOperatorContext {

    private static FileOperatorContext instance;
    private static String tag = "FileOperatorContext";
    private AbstractFileOperator mCurrentFileOperator;
    /**
     * Static so getInstance can take it before any instance exists.
     */
    private static ReadWriteLock refreshStrategyLock = new ReentrantReadWriteLock();
    
    /**
     * Synchronized and also holding the write lock, so creation is serialized with strategy
     * updates. The constructor takes the write lock again, which ReentrantReadWriteLock allows for
     * the same thread.
     */
    public static synchronized FileOperatorContext getInstance() {
        if (instance == null) {
            try {
                refreshStrategyLock.writeLock().lock();
                if (instance == null) {
                    instance = new FileOperatorContext();
                }                
            } finally {
                refreshStrategyLock.writeLock().unlock();
            }
        }        
        return instance;
    }
    
    private FileOperatorContext() {
        updateFileOperateStrategy();
    }

    /**
     * Only an exception from the SD card constructor triggers the fallback, which lowers the icon
     * limit from 1000 to 500.
     */
    public void updateFileOperateStrategy() {
        try {
            refreshStrategyLock.writeLock().lock();
            try {
                mCurrentFileOperator = new SdCardfFileOperator(this);
            } catch (Exception e) {
                mCurrentFileOperator = new RomFileOperator(this);
            }
        } finally {
            refreshStrategyLock.writeLock().unlock();
        }
    }
    
    public AbstractFileOperator getFileOperator() {
        try {
            refreshStrategyLock.readLock().lock();
            return mCurrentFileOperator;
        } finally {
            refreshStrategyLock.readLock().unlock();
        }
    }
    
    /**
     * Limits: 500 icons, 100 thumbnails, 200 other files.
     */
    static class RomFileOperator extends AbstractFileOperator {
        private static final String tag = "RomFileOperator";

        public RomFileOperator(FileOperatorContext context) {
            super(context);                       
        }

        @Override
        protected File getRootDir() {
            return new File("/data/data/com.qihoo.appstore/cache"); 
        }

        @Override
        protected int getIconFileMax() {
            return 500;
        }

        @Override
        protected int getThumbnailFileMax() {
            return 100;
        }

        @Override
        protected int getOtherFileMax() {
            return 200;
        }

        @Override
        protected String getFileOperatorTag() {
            return RomFileOperator.tag;
        }
    }
    
    /**
     * Limits: 1000 icons, 200 thumbnails, 100 other files; the root comes from SDCardUtils.
     */
    static class SdCardfFileOperator extends AbstractFileOperator 
    {
        private static final String tag = "SdCardfFileOperator";

        public SdCardfFileOperator(FileOperatorContext context) {
            super(context);
        }

        @Override
        protected File getRootDir() {
            return SDCardUtils.getSDCardRootDir();
        }

        @Override
        protected int getIconFileMax() {
            return 1000;
        }

        @Override
        protected int getThumbnailFileMax() {
            return 200;
        }

        @Override
        protected int getOtherFileMax() {
            return 100;
        }

        @Override
        protected String getFileOperatorTag() {
            return SdCardfFileOperator.tag;
        }
    }
}
