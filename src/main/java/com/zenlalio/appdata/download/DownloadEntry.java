package com.zenlalio.appdata.download;

import android.app.Notification;
import android.graphics.Bitmap;

import com.zenlalio.appdata.AppConfig;
import com.zenlalio.appdata.download.file.DownloadUtils;
import com.zenlalio.appdata.upgrade.model.AppUpdateItem;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;

public final class DownloadEntry implements Serializable {  
    private static final long serialVersionUID = 1L; 
    public static final int TYPE_PATCH = 1;
    public static final int TYPE_APK = 2;
    public static final int TYPE_RESOURCE = 3;
    public static final int TYPE_DATA = 4;
    public static final int TYPE_ZIP = 5;
    public static final int KIND_PATCH = 1;
    public static final int KIND_APK = 2;
    public static final int KIND_RESOURCE = 3;
    public static final String MIME_TYPE_APK = "application/vnd.android.package-archive";
    int type;
    String name;
    String fileName;
    String savePath;
    String mimeType;
    String packageName;
    String versionName;
    String patchVersion;
    AppUpdateItem model;
    int versionCode;
    int maxRetries;
    int kind;
    long size;
    long timestamp;
    private String subtitle;
    private String description;
    private String apkName;
    private String checksum;
    private Notification notification;
    private String label;
    private String url;
    private String errorMessage;
    private Bitmap icon;
    private Bitmap thumbnail;
    private DownloadObserver listener;

    private boolean enabled = true;
    private boolean completed = false;
    private boolean pending = true;
    private boolean resumable = true;
    private boolean forced = false;
    private boolean silent = false;
    private boolean installed = false;
    private boolean verified = false;
    private boolean notifyOnComplete = true;
    private boolean paused = false;
    private boolean deleteOnFinish = false;

    public DownloadEntry(int type) {
        this.type = type;
    }

    private boolean isForced() {
        return this.forced;
    }

    private String getDescription() {
        return this.description;
    }

    private boolean isSilent() {
        return this.silent;
    }

    private Bitmap getIcon() {
        return this.icon;
    }

    private boolean isVerified() {
        return this.verified;
    }

    private String getLabel() {
        return this.label;
    }

    private boolean isNotifyOnComplete() {
        return this.notifyOnComplete;
    }

    private boolean isPaused() {
        return this.paused;
    }

    private String getErrorMessage() {
        return this.errorMessage;
    }

    private boolean isDeleteOnFinish() {
        return this.deleteOnFinish;
    }

    private AppUpdateItem getModel() {
        return this.model;
    }

    private String getPatchVersion() {
        return this.patchVersion;
    }

    private int getVersionCode() {
        return this.versionCode;
    }

    private void setKind(int paramInt) {
        this.kind = paramInt;
    }

    private void setSize(long paramLong) {
        this.size = paramLong;
    }

    private void setNotification(Notification notification) {
        this.notification = notification;
    }

    private void setModel(AppUpdateItem model) {
        this.model = model;
    }

    private void setCompleted(boolean paramBoolean) {
        this.completed = paramBoolean;
    }

    private void setType(int paramInt) {
        this.type = paramInt;
    }

    private void setTimestamp(long paramLong) {
        this.timestamp = paramLong;
    }

    private void setResumable(boolean paramBoolean) {
        this.resumable = paramBoolean;
    }

    private void setMaxRetries(int paramInt) {
        this.maxRetries = paramInt;
    }

    private void setPackageName(String paramString) {
        this.packageName = paramString;
    }

    private void setForced(boolean paramBoolean) {
        this.forced = paramBoolean;
    }

    private void setVersionCode(int paramInt) {
        this.versionCode = paramInt;
    }

    private void setVersionName(String paramString) {
        this.versionName = paramString;
    }

    private void setSilent(boolean paramBoolean) {
        this.silent = paramBoolean;
    }

    private void setMimeType(String paramString) {
        this.mimeType = paramString;
    }

    private void setInstalled(boolean paramBoolean) {
        this.installed = paramBoolean;
    }

    private void setSavePath(String paramString) {
        this.savePath = paramString;
    }

    private void setVerified(boolean paramBoolean) {
        this.verified = paramBoolean;
    }

    private void setFileName(String paramString) {
        this.fileName = paramString;
    }

    private void setNotifyOnComplete(boolean paramBoolean) {
        this.notifyOnComplete = paramBoolean;
    }

    private void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    private void setPaused(boolean paramBoolean) {
        this.paused = paramBoolean;
    }

    private void setUrl(String paramString) {
        this.url = paramString;
    }

    private void setDeleteOnFinish(boolean paramBoolean) {
        this.deleteOnFinish = paramBoolean;
    }

    private void setDescription(String description) {
        this.description = description;
    }

    private void setChecksum(String checksum) {
        this.checksum = checksum;
    }

    private void setLabel(String label) {
        this.label = label;
    }

    private void setErrorMessage(String paramString) {
        this.errorMessage = paramString;
    }

    private void setPatchVersion(String patchVersion) {
        this.patchVersion = patchVersion;
    }

    private String getSubTitle() {
        return this.subtitle;
    }

    private Bitmap getThumbnail() {
        return this.thumbnail;
    }

    private boolean isEnabled() {
        return this.enabled;
    }

    private String getApkName() {
        return this.apkName;
    }

    private Notification getNotification() {
        return this.notification;
    }

    private DownloadObserver getListener() {
        return this.listener;
    }

    private boolean isResumable() {
        return this.resumable;
    }

    private String getPackageName() {
        return this.packageName;
    }

    private String getVersionName() {
        return this.versionName;
    }

    private long getSize() {
        return this.size;
    }

    private int getKind() {
        return this.kind;
    }

    private String getMimeType() {
        return this.mimeType;
    }

    private int getMaxRetries() {
        return this.maxRetries;
    }

    private long getTimestamp() {
        return this.timestamp;
    }

    private String getSavePath() {
        return this.savePath;
    }

    private String getName() {
        return this.name;
    }

    private String getFileName() {
        return this.fileName;
    }

    private int getType() {
        return this.type;
    }

    public final String getTempFilePath() {
        String tempFilePath = "";
        if (type == KIND_PATCH) {
        	tempFilePath = AppConfig.baseDir + this.name + ".patch";
        	tempFilePath += ".tmp";
        } else if (type == KIND_APK) {
        	tempFilePath = AppConfig.baseDir + this.apkName;
        	tempFilePath += ".apk.tmp";
        }  else if (type == TYPE_ZIP) {
        	tempFilePath = AppConfig.baseDir + this.name + ".zip";
        	tempFilePath += ".tmp";
        } else {
        	tempFilePath = DownloadUtils.getCategoryDir(type) + "/" +
        			DownloadUtils.md5(this.fileName);
        }
        return tempFilePath;
    }

    public final void setThumbnail(Bitmap thumbnail) {
        this.thumbnail = thumbnail;
    }

    public final void setListener(DownloadObserver listener1) {
        this.listener = listener1;
    }

    public final void setName(String name) {
    	try {
			this.name = new String(name.getBytes(), "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
    }

    public final void enable() {
        this.enabled = true;
    }

    public final void setIcon(Bitmap icon) {
        this.icon = icon;
    }

    public final void setApkName(String apkName) {
        this.apkName = apkName;
    }

    public final String getUrl() {
        return this.url;
    }

	public final boolean isCompleted() {
		return completed;
	}

	public final boolean isPending() {
		return pending;
	}

	public final void clearPending() {
		this.pending = false;
	}

	public final boolean isInstalled() {
		return installed;
	}
	
	public final String getChecksum() {
        return checksum;
    }
}
