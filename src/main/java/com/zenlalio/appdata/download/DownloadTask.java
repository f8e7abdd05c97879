/*
 * Runtime state of one download: its entry, local file path, id, priority, bytes received, a
 * control phase and an HTTP-style status code. DownloadService calls isReadyToStart to decide
 * whether a queued task may run, then startDownload, which hands the task, the service handler and
 * a client from DownloadClientFactory to a new DownloadThread. Progress changes and
 * notifyChanged(true) push the task to the DownloadController through updateTask; the controller
 * is looked up lazily from DownloadManagerHolder.
 */
package com.zenlalio.appdata.download;

import android.content.ContentUris;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;

import com.zenlalio.appdata.util.AppInfoHelper;
import com.zenlalio.appdata.download.provider.DownloadContract;

/**
 * Download Task
 */
public final class DownloadTask {
    /**
     * Status codes follow HTTP ranges: 1xx for queued, running and waiting, 200 for success, and
     * 4xx for failure and cancellation. The static helpers classify codes by range. The STATE_
     * phase is kept separately: 0 idle, 1 paused, 2 stopped.
     */
    public static final int STATUS_B_DOWNLOAD_LIMIT = 497;
    public static final int STATUS_C_DOWNLOAD_LIMIT = 498;
    public static final int STATE_IDLE = 0;
    public static final int STATE_PAUSED = 1;
    public static final int STATE_STOPPED = 2;
    public static final int STATUS_QUEUED = 190;
    public static final int STATUS_RUNNING = 192;
    public static final int STATUS_PAUSED = 193;
    public static final int STATUS_WAITING = 194;
    public static final int STATUS_WAITING_FOR_NETWORK = 195;
    public static final int STATUS_WAITING_TO_RETRY = 196;
    public static final int STATUS_RESERVED_198 = 198;
    public static final int STATUS_RESERVED_199 = 199;
    public static final int STATUS_SUCCESS = 200;
    public static final int STATUS_BAD_REQUEST = 400;
    public static final int STATUS_NOT_ACCEPTABLE = 406;
    public static final int STATUS_LENGTH_REQUIRED = 411;
    public static final int STATUS_PRECONDITION_FAILED = 412;
    public static final int STATUS_RESERVED_488 = 488;
    public static final int STATUS_RESERVED_488_ALT = 488;
    public static final int STATUS_RESERVED_489 = 489;
    public static final int STATUS_CANCELED = 490;
    public static final int STATUS_RESERVED_491 = 491;
    public static final int STATUS_FAILED = 492;
    public static final int STATUS_RESERVED_493 = 493;
    public static final int STATUS_RESERVED_494 = 494;
    public static final int STATUS_RESERVED_495 = 495;
    public static final int STATUS_RESERVED_496 = 496;
    private int id;
    private long bytesDownloaded;
    /**
     * Fetched from DownloadManagerHolder when first needed; while initController has not run it
     * stays null and updates are skipped.
     */
    private DownloadController manager = null;
    private int phase;
    private int status;
    private int allowedNetworks;
    private int priority;
    private DownloadThread downloadThread;
    private DownloadCallback callback;
    private String localPath;
    private DownloadEntry entry;

    public DownloadTask() {
    }

    /**
     * id stays 0 until setId is called; DownloadService keys its maps by getId().
     */
    public DownloadTask(DownloadEntry entry, String localPath, int priority) {
        this.entry = entry;
        this.localPath = localPath;
        this.priority = priority;
    }

    private void setCallback(DownloadCallback callback) {
        this.callback = callback;
    }

    /**
     * Integer division by 100 picks the range: 200 and 299 give 2 and count as success, 190 gives
     * 1, and 0 gives 0.
     */
    public static boolean isSuccess(int status) {
        return 2 == status/100;
    }

    private static boolean isInformational(int status) {
        return 1 == status/100;
    }

    private static boolean isError(int status) {
    	if (status >= 400 && status < 600)
    		return true;
    	else
    		return false;
    }

    private static boolean isClientError(int status) {
    	if (status >= 400 && status < 500)
    		return true;
    	else
    		return false;
    }

    private static boolean isServerError(int status) {
    	if (status >= 500 && status < 600)
    		return true;
    	else
    		return false;
    }

    private int getAllowedNetworks() {
        return this.allowedNetworks;
    }

    private void setPriority(int priority) {
        this.priority = priority;
    }

    private int getPriority() {
        return this.priority;
    }

    private boolean isRunnable() {
        boolean flag = false;
        if (phase != 0) {
            switch (status) {
	            case 0:
	            case STATUS_QUEUED:
	            case STATUS_PAUSED:
	                flag = true;
	                break;
	            default:
	                break;
            }
        }
        return flag;
    }

    public final DownloadEntry getEntry() {
        return this.entry;
    }

    /**
     * Only a change in the value triggers an update. Progress is bytes * 100 / entry.size in long
     * arithmetic, and no update is sent when that comes to exactly 100. With size 1000, 995 bytes
     * gives 99 and updates, while 1000 bytes gives 100 and does not. A size of 0 yields 0, so
     * updates are still sent.
     */
    public final void setBytesDownloaded(long bytesDownloaded) {
        long previousBytes = this.bytesDownloaded;
        this.bytesDownloaded = bytesDownloaded;
        if (this.bytesDownloaded != previousBytes) {
        	if (manager == null) {
        		manager =DownloadManagerHolder.getController();
        	}
        	if (manager != null) {
        		long progress = this.bytesDownloaded;
                long totalSize = entry.size;
                progress = totalSize == 0L ? 0L : progress * 100L / totalSize;
                if ((int)progress != 100) {
                	manager.updateTask(this);
                }
        	}
        }
    }

    /**
     * Each call builds and starts a new DownloadThread for this task.
     */
    public final void startDownload(Handler handler, Context context) {
        downloadThread = new DownloadThread(this, handler, DownloadClientFactory.createClient(context), context);
        downloadThread.start();
    }

    public final void setEntry(DownloadEntry entry) {
        this.entry = entry;
    }

    public final void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public final void notifyChanged(boolean changed) {
        if (changed) {
        	if (manager == null) {
        		manager = DownloadManagerHolder.getController();
        	}
        	if (manager != null) {
        		manager.updateTask(this);
        	}
        }
    }

    public final String getLocalPath() {
        return this.localPath;
    }

    public final void setStatus(int status) {
        this.status = status;
    }

    public final int getStatus() {
        return this.status;
    }

    public final void setId(int id) {
        this.id = id;
    }

    /**
     * Returns 0 when size is 0; otherwise bytes * 100 / size, truncated, so 250 of 1000 bytes
     * gives 25. Long multiplication avoids int overflow, and more bytes than size gives a value
     * above 100.
     */
    public final int getProgress() {
        int progress = 0;
        if (this.entry.size == 0L) {
            progress = 0;
        } else {
        	long percent = this.bytesDownloaded * 100L / entry.size;
        	progress = (int)percent;
        }
        return progress;
    }

    public final void setAllowedNetworks(int allowedNetworks) {
        this.allowedNetworks = allowedNetworks;
    }

    public final int getId() {
        return this.id;
    }

    public final void setPhase(int phase) {
        this.phase = phase;
    }

    /**
     * Appends the id to the provider's content URI, so id 7 becomes CONTENT_URI followed by "/7".
     */
    public final Uri getContentUri() {
        return ContentUris.withAppendedId(DownloadContract.CONTENT_URI, this.id);
    }

    public final long getBytesDownloaded() {
        return this.bytesDownloaded;
    }

    public final int getPhase() {
        return phase;
    }

    /**
     * Paused or stopped phases always block a start. Otherwise only STATUS_QUEUED allows one, or
     * STATUS_WAITING_FOR_NETWORK while a network is available. Running, paused-status, success and
     * error codes do not. The network check needs DownloadManagerHolder's context to be set.
     */
    public final boolean isReadyToStart() {
        boolean flag;
        if ((phase == DownloadTask.STATE_PAUSED) || 
        		phase == DownloadTask.STATE_STOPPED) {
            flag = false;
        } else {
            switch (status) {
	            case STATUS_QUEUED:
	                flag = true;
	                break;
	            case STATUS_WAITING_FOR_NETWORK:
	                flag = AppInfoHelper.isNetworkAvailable(DownloadManagerHolder.getContext());
	            	break;
	            default:
	                flag = false;
	                break;
            }
        }
        return flag;
    }
}
