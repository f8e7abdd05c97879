package cn.dorrorex.appstore.open.utils;

public class DownloadConsts {
    public static final int DOWNLOAD_NOT_START = -2;
    public static final int EVENT_DOWNLOAD_COMPLETE = 1007;
    public static final int EVENT_DOWNLOAD_PROGRESS = 1006;
    public static final int STATUS_CANCELED = 490;
    public static final int STATUS_CANCELING = 187;
    public static final int STATUS_CONTINUE_PENDING = 191;
    public static final int STATUS_EXAMINING_APK_MD5 = 198;
    public static final int STATUS_EXAMINING_APK_SAFE = 199;
    public static final int STATUS_MERGING = 197;
    public static final int STATUS_NEED_TFW = 189;
    public static final int STATUS_NOT_START = -2;
    public static final int STATUS_PAUSED = 193;
    public static final int STATUS_PAUSING = 196;
    public static final int STATUS_PENDING = 190;
    public static final int STATUS_RUNNING = 192;
    public static final int STATUS_SUCCESS = 200;

    public static boolean isDiskError(int n) {
        if (n == DownloadConsts$Status.STATUS_FILE_ALREADY_EXISTS_ERROR) {
            return true;
        } else if (n == DownloadConsts$Status.STATUS_FILE_ERROR) {
            return true;
        } else if (n == DownloadConsts$Status.STATUS_INSUFFICIENT_SPACE_ERROR) {
            return true;
        } else if (n == DownloadConsts$Status.STATUS_MERGE_ERROR) {
            return true;
        } else if (n == DownloadConsts$Status.STATUS_DEVICE_NOT_FOUND_ERROR) {
            return true;
        } else if (n == DownloadConsts$Status.NEW_DL_TASK_CREATE_FILE_FAILED) {
            return true;
        } else if (n == DownloadConsts$Status.NEW_DL_TASK_PARAM_ERROR) {
            return true;
        } else if (n == DownloadConsts$Status.NEW_DL_TASK_READ_FILE_FAILED) {
            return true;
        } else if (n == DownloadConsts$Status.NEW_DL_TASK_WRITE_FILE_FAILED) {
            return true;
        } else if (n == DownloadConsts$Status.NEW_DL_TASK_RENAME_FILE_FAILED) {
            return true;
        } else if (n == DownloadConsts$Status.NEW_DL_TASK_IO_ERROR) {
            return true;
        } else {
            return n == DownloadConsts$Status.NEW_DL_TASK_IO_DATA_ERROR;
        }
    }

    public static boolean isDownloadError(int n) {
        if (n >= 400 && n < 600 && n != DownloadConsts$Status.STATUS_CANCELED) {
            return true;
        } else if (n == DownloadConsts$Status.STATUS_ERROR_IN_DATA_NET) {
            return true;
        } else if (n == DownloadConsts$Status.STATUS_NETWORK_NOT_OK) {
            return true;
        } else if (n > 10500 && n <= 11000) {
            return true;
        } else if (n < 0 && n != -2) {
            return true;
        } else {
            return isDiskError(n);
        }
    }

    public static boolean isPausingOrPaused(int n) {
        if (n != DownloadConsts$Status.STATUS_PAUSED) {
            if (n != DownloadConsts$Status.STATUS_PAUSING) {
                return false;
            }
        }

        return true;
    }

    public static boolean isStatusCancel(int n) {
        return n == DownloadConsts$Status.STATUS_CANCELED;
    }

    public static boolean isStatusCompleted(int n) {
        if (n >= 200 && n < 300) {
            return true;
        } else if (n >= 400 && n < 600) {
            return true;
        } else if (n >= 1000 && n <= 2000) {
            return true;
        } else if (n >= 10000 && n <= 20000) {
            return true;
        } else {
            if (n < 0) {
                return n != -2;
            }
            return false;
        }
    }

    public static boolean isStatusDownloading(int n) {
        if (n == DownloadConsts$Status.STATUS_RUNNING) {
            return true;
        } else if (n == DownloadConsts$Status.STATUS_PENDING) {
            return true;
        } else {
            return n == DownloadConsts$Status.STATUS_CONTINUE_PENDING;
        }
    }

    public static boolean isStatusPaused(int n) {
        return n == DownloadConsts$Status.STATUS_PAUSED;
    }

    public static boolean isStatusSuccess(int n) {
        if (n >= 200 && n < 300) {
            return true;
        }
        return n >= 1000 && n <= 2000;
    }

    public static boolean isStatusWaiting(int n) {
        if (n == DownloadConsts$Status.STATUS_PENDING) {
            return true;
        }
        return n == DownloadConsts$Status.STATUS_CONTINUE_PENDING;
    }
}
