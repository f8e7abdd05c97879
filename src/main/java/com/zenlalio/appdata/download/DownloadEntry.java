/*
 * Describes one download: its type, names, URL, size, version data and display flags, plus Bitmaps
 * and an observer attached at runtime. DownloadService receives it as a Serializable intent extra,
 * attaches thumbnail, icon and completion listener, and wraps it in a DownloadTask whose local
 * file comes from getTempFilePath. DownloadTask reads size to compute progress, ApkInstaller reads
 * type and packageName to choose between installing and logging, and DownloadService's active-task
 * log reads name. Most accessors are private, so code elsewhere in the package reaches the
 * package-private fields directly.
 */
package com.zenlalio.appdata.download;

import android.app.Notification;
import android.graphics.Bitmap;

import com.zenlalio.appdata.AppConfig;
import com.zenlalio.appdata.download.file.DownloadUtils;
import com.zenlalio.appdata.upgrade.model.AppUpdateItem;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;

public final class DownloadEntry implements Serializable {  
    /**
     * Fixed so that a serialized entry still deserializes after class changes that keep the fields
     * compatible.
     */
    private static final long serialVersionUID = 1L; 
    /**
     * TYPE_ values select the temp-file location in getTempFilePath; the KIND_ values reuse 1 to
     * 3, so KIND_PATCH equals TYPE_PATCH, and likewise the APK and resource pairs.
     */
    public static final int TYPE_PATCH = 1;
    public static final int TYPE_APK = 2;
    public static final int TYPE_RESOURCE = 3;
    public static final int TYPE_DATA = 4;
    public static final int TYPE_ZIP = 5;
    public static final int KIND_PATCH = 1;
    public static final int KIND_APK = 2;
    public static final int KIND_RESOURCE = 3;
    public static final String MIME_TYPE_APK = "application/vnd.android.package-archive";
    /**
     * Set by the constructor and compared against both KIND_ and TYPE_ constants, by
     * getTempFilePath and by ApkInstaller.
     */
    int type;
    /**
     * Set through setName; it becomes part of the patch and zip temp paths.
     */
    String name;
    String fileName;
    String savePath;
    String mimeType;
    /**
     * ApkInstaller installs the file only when this is null or empty.
     */
    String packageName;
    String versionName;
    String patchVersion;
    AppUpdateItem model;
    int versionCode;
    int maxRetries;
    int kind;
    /**
     * Total size in bytes, used by DownloadTask as the progress divisor; 0 makes progress report
     * 0.
     */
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
    /**
     * Bitmaps and listener are attached by DownloadService after the entry is read from the
     * intent.
     */
    private Bitmap icon;
    private Bitmap thumbnail;
    private DownloadObserver listener;

    /**
     * Defaults: enabled, pending, resumable and notifyOnComplete start true; every other flag
     * starts false.
     */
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

    private void setKind(int kind) {
        this.kind = kind;
    }

    private void setSize(long size) {
        this.size = size;
    }

    private void setNotification(Notification notification) {
        this.notification = notification;
    }

    private void setModel(AppUpdateItem model) {
        this.model = model;
    }

    private void setCompleted(boolean completed) {
        this.completed = completed;
    }

    private void setType(int type) {
        this.type = type;
    }

    private void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    private void setResumable(boolean resumable) {
        this.resumable = resumable;
    }

    private void setMaxRetries(int maxRetries) {
        this.maxRetries = maxRetries;
    }

    private void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    private void setForced(boolean forced) {
        this.forced = forced;
    }

    private void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    private void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    private void setSilent(boolean silent) {
        this.silent = silent;
    }

    private void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    private void setInstalled(boolean installed) {
        this.installed = installed;
    }

    private void setSavePath(String savePath) {
        this.savePath = savePath;
    }

    private void setVerified(boolean verified) {
        this.verified = verified;
    }

    private void setFileName(String fileName) {
        this.fileName = fileName;
    }

    private void setNotifyOnComplete(boolean notifyOnComplete) {
        this.notifyOnComplete = notifyOnComplete;
    }

    private void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    private void setPaused(boolean paused) {
        this.paused = paused;
    }

    private void setUrl(String url) {
        this.url = url;
    }

    private void setDeleteOnFinish(boolean deleteOnFinish) {
        this.deleteOnFinish = deleteOnFinish;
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

    private void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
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

    /**
     * Builds the path of the partial file from type: patch gives baseDir + name + ".patch.tmp",
     * APK gives baseDir + apkName + ".apk.tmp", zip gives baseDir + name + ".zip.tmp". For example
     * type 1 with name "core" gives baseDir + "core.patch.tmp". A null name or apkName is
     * concatenated as the text "null".
     */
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
        	// Any other type, such as 3 or 4, uses that type's category directory, a slash, then
        	// the MD5 of fileName, both from DownloadUtils.
        	tempFilePath = DownloadUtils.getCategoryDir(type) + "/" +
        			DownloadUtils.md5(this.fileName);
        }
        return tempFilePath;
    }

    public final void setThumbnail(Bitmap thumbnail) {
        this.thumbnail = thumbnail;
    }

    public final void setListener(DownloadObserver listener) {
        this.listener = listener;
    }

    public final void setName(String name) {
    	try {
			// Encodes with the platform default charset and decodes the bytes as UTF-8, so the
			// text is unchanged when the default is UTF-8. A null name throws
			// NullPointerException, and an encoding failure is printed, leaving the previous name.
			this.name = new String(name.getBytes(), "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
    }

    /**
     * Nothing shown here sets enabled to false, and it starts true.
     */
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

	/**
	 * When true, DownloadService decodes the thumbnail from the file at getUrl().
	 */
	public final boolean isCompleted() {
		return completed;
	}

	public final boolean isPending() {
		return pending;
	}

	/**
	 * pending starts true, and this is the only method here that changes it.
	 */
	public final void clearPending() {
		this.pending = false;
	}

	/**
	 * When true, DownloadService decodes the icon from the path returned by getChecksum().
	 */
	public final boolean isInstalled() {
		return installed;
	}
	
	public final String getChecksum() {
        return checksum;
    }
}
