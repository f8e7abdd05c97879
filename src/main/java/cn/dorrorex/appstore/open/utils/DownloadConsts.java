/*
 * Holds numeric download status and event codes and classifies them with range and equality
 * checks. The predicates compare against the nested Status constants; the top-level STATUS_ fields
 * carry the same values, so a change to one set must be mirrored in the other. Ranges overlap:
 * most 400–599 and negative codes count both as completed and as errors, 200–299 and 1000–2000 as
 * success, while 187–199 are in-progress states that no completion test accepts.
 */
package cn.dorrorex.appstore.open.utils;

public class DownloadConsts {
    /**
     * Same -2 as STATUS_NOT_START, the one negative code that no predicate treats as an error or a
     * completion.
     */
    public static final int DOWNLOAD_NOT_START = -2;
    /**
     * 1007 and 1006 lie in 1000–2000, so isStatusCompleted and isStatusSuccess both return true
     * for them.
     */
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

    /**
     * Groups storage failures by equality: the 468–493 file and device codes and the -401 to -411
     * local file codes, except -406 and -407.
     */
    public static boolean isDiskError(int status) {
        if (status == Status.STATUS_FILE_ALREADY_EXISTS_ERROR) {
            return true;
        } else if (status == Status.STATUS_FILE_ERROR) {
            return true;
        } else if (status == Status.STATUS_INSUFFICIENT_SPACE_ERROR) {
            return true;
        } else if (status == Status.STATUS_MERGE_ERROR) {
            return true;
        } else if (status == Status.STATUS_DEVICE_NOT_FOUND_ERROR) {
            return true;
        } else if (status == Status.NEW_DL_TASK_CREATE_FILE_FAILED) {
            return true;
        } else if (status == Status.NEW_DL_TASK_PARAM_ERROR) {
            return true;
        } else if (status == Status.NEW_DL_TASK_READ_FILE_FAILED) {
            return true;
        } else if (status == Status.NEW_DL_TASK_WRITE_FILE_FAILED) {
            return true;
        } else if (status == Status.NEW_DL_TASK_RENAME_FILE_FAILED) {
            return true;
        } else if (status == Status.NEW_DL_TASK_IO_ERROR) {
            return true;
        } else if (status == Status.NEW_DL_TASK_NO_SPACE_ERROR) {
            return true;
        } else {
            return status == Status.NEW_DL_TASK_IO_DATA_ERROR;
        }
    }

    public static boolean isDownloadError(int status) {
        // 490 is excluded so a cancel is not an error, though isStatusCompleted still counts it;
        // e.g. 503 returns true here.
        if (status >= 400 && status < 600 && status != Status.STATUS_CANCELED) {
            return true;
        } else if (status == Status.STATUS_ERROR_IN_DATA_NET) {
            return true;
        } else if (status == Status.STATUS_NETWORK_NOT_OK) {
            return true;
        } else if (status > 10500 && status <= 11000) {
            return true;
        } else if (status < 0 && status != Status.STATUS_NOT_START) {
            return true;
        } else {
            return isDiskError(status);
        }
    }

    public static boolean isPausingOrPaused(int status) {
        if (status != Status.STATUS_PAUSED) {
            if (status != Status.STATUS_PAUSING) {
                return false;
            }
        }

        return true;
    }

    public static boolean isStatusCancel(int status) {
        return status == Status.STATUS_CANCELED;
    }

    public static boolean isStatusCompleted(int status) {
        // Completed means finished in any way: 2xx success, 4xx and 5xx including cancel 490,
        // event codes 1000–2000, the 10000–20000 band and negatives other than -2; e.g. running
        // 192 gives false.
        if (status >= 200 && status < 300) {
            return true;
        } else if (status >= 400 && status < 600) {
            return true;
        } else if (status >= 1000 && status <= 2000) {
            return true;
        } else if (status >= 10000 && status <= 20000) {
            return true;
        } else {
            if (status < 0) {
                return status != Status.STATUS_NOT_START;
            }
            return false;
        }
    }

    /**
     * Pending 190, continue-pending 191 and running 192; pausing and paused are left to
     * isPausingOrPaused.
     */
    public static boolean isStatusDownloading(int status) {
        if (status == Status.STATUS_RUNNING) {
            return true;
        } else if (status == Status.STATUS_PENDING) {
            return true;
        } else {
            return status == Status.STATUS_CONTINUE_PENDING;
        }
    }

    public static boolean isStatusPaused(int status) {
        return status == Status.STATUS_PAUSED;
    }

    public static boolean isStatusSuccess(int status) {
        if (status >= 200 && status < 300) {
            return true;
        }
        // Upper bound 2000 is inclusive, unlike the exclusive 300 above.
        return status >= 1000 && status <= 2000;
    }

    public static boolean isStatusWaiting(int status) {
        if (status == Status.STATUS_PENDING) {
            return true;
        }
        return status == Status.STATUS_CONTINUE_PENDING;
    }

    /**
     * Status codes grouped by meaning; the outer class's predicates reference these rather than
     * the top-level copies.
     */
    public static class Status {
        /**
         * 等待下载，在队列中排队
         */
        public static final int STATUS_PENDING = 190;

        /**
         * 正在下载
         */
        public static final int STATUS_RUNNING = 192;

        /**
         * 继续下载等待
         */
        public static final int STATUS_CONTINUE_PENDING = 191;

        public static final int STATUS_NEED_TFW = 189;

        public static final int STATUS_CANCELING = 187;

        /**
         * 正在暂停
         */
        public static final int STATUS_PAUSING = 196;

        /**
         * 暂停
         */
        public static final int STATUS_PAUSED = 193;

        /**
         * 下载已取消
         */
        public static final int STATUS_CANCELED = 490;

        /**
         * 正在检查安装包状态
         */
        public static final int STATUS_EXAMINING_APK_MD5 = 198;

        public static final int STATUS_EXAMINING_APK_SAFE = 199;

        /**
         * 下载发生错误
         */
        public static final int STATUS_UNKNOWN_ERROR = 491;

        /**
         * 489 falls in 400–599, so isDownloadError returns true for it.
         */
        public static final int STATUS_CANNOT_RESUME = 489;

        /**
         * 找不到存储设备
         */
        public static final int STATUS_DEVICE_NOT_FOUND_ERROR = 487;

        /**
         * 空间不足
         */
        public static final int STATUS_INSUFFICIENT_SPACE_ERROR = 488;

        /**
         * 492 is one of the disk errors matched by isDiskError.
         */
        public static final int STATUS_FILE_ERROR = 492;

        /**
         * 已有相同文件
         */
        public static final int STATUS_FILE_ALREADY_EXISTS_ERROR = 468;

        public static final int STATUS_MERGE_ERROR = 493;
    
        /**
         * 正在合并
         */
        public static final int STATUS_MERGING = 197;

        public static final int STATUS_SUCCESS = 200;

        public static final int STATUS_NOT_START = -2;

        public final static int STATUS_UNHANDLED_HTTP_CODE = 494;

        /**
         * 内容错误
         */
        public final static int STATUS_HTTP_DATA_ERROR = 495;

        public final static int STATUS_HTTP_EXCEPTION = 496;

        /**
         * 重定向过多
         */
        public final static int STATUS_TOO_MANY_REDIRECTS = 497;

        /**
         * 480, 481 and 494–499 all fall in the 400–599 error range.
         */
        public static final int STATUS_UNHANDLED_REDIRECT = 480;

        /**
         * 取回程序信息失败
         */
        public static final int STATUS_FETCH_APP_INFO_ERROR = 481;

        public final static int STATUS_BAD_REQUEST = 400;

        public final static int STATUS_NOT_ACCEPTABLE = 406;

        public final static int STATUS_LENGTH_REQUIRED = 411; // it needs a content-Length header
    
        public final static int STATUS_PRECONDITION_FAILED = 412; // a precondition failed

        public final static int STATUS_HTTP_HEADER_ERROR = 498; // any protocol errors when fetching the http response

        public final static int STATUS_MAX_RETRY_COUNT = 499; // tries too many times, try again later

        public static final int STATUS_SERVICE_UNAVAILABLE = 503;

        /**
         * 599 is the last value of the 400–599 error range; 600 would fall outside it.
         */
        public static final int STATUS_UNHANDLED_206 = 599;

        /**
         * 创建下载任务失败
         */
        public static final int CREATE_TASK_FAILED = -10000;

        /**
         * 10501 is the first code of the 10501–11000 band that isDownloadError counts as errors.
         */
        public final static int STATUS_DOWNLOAD_CREATE_HTTP_GET_FAILED = 10501; //新建HTTPget对象失败
        public final static int STATUS_NETWORK_NOT_OK = 10495; //无网络
        /**
         * 10498 and 10497 fall in 10000–20000, so they count as completed but not as errors.
         */
        public final static int STATUS_ERROR_FILE_NOT_EXIST_ = 10498;
        public final static int STATUS_ERROR_FILE_NOT_EXIST = 10497;
        public final static int STATUS_ERROR_IN_DATA_NET = 10496;

        /**
         * The -401 to -411 codes are negative, so isDownloadError accepts them; all but -406 and
         * -407 are also listed in isDiskError.
         */
        public static final int NEW_DL_TASK_CREATE_FILE_FAILED = -401;

        public static final int NEW_DL_TASK_PARAM_ERROR = -402;

        /**
         * 文件访问异常
         */
        public static final int NEW_DL_TASK_READ_FILE_FAILED = -403;
        public static final int NEW_DL_TASK_WRITE_FILE_FAILED = -404;
        public static final int NEW_DL_TASK_RENAME_FILE_FAILED = -405;

        /**
         * 未知错误
         */
        public static final int NEW_DL_TASK_UNKNOWN_ERROR = -406;
        /**
         * 未知错误
         */
        public static final int NEW_DL_TASK_UNKNOWN_ERROR2 = -407;

        public static final int NEW_DL_TASK_IO_ERROR = -408;
        public static final int NEW_DL_TASK_IO_DATA_ERROR = -409;
        /**
         * 磁盘存储空间不足
         */
        public static final int NEW_DL_TASK_NO_SPACE_ERROR = -411;

        /**
         * HTTP异常
         */
        public static final int NEW_DL_HTTP_SERVER_ERROR1 = -20501;
        /**
         * The -20xxx codes are negative errors and completions; isDiskError lists none of them.
         */
        public static final int NEW_DL_HTTP_SERVER_ERROR2 = -20507;

        /**
         * 401 异常
         */
        public static final int NEW_DL_HTTP_AUTH_ERROR1 = -20601;
        public static final int NEW_DL_HTTP_AUTH_ERROR2 = -20603;

        /**
         * URL Error
         */
        public static final int NEW_DL_ERROR_URL = -20101;

        /**
         * SocketTimeoutException
         */
        public static final int NEW_DL_SOCKET_TIMEOUT1 = -20201;
        public static final int NEW_DL_SOCKET_TIMEOUT2 = -20205;

        /**
         * SocketException
         */
        public static final int NEW_DL_SOCKET_ERROR1 = -20301;
        public static final int NEW_DL_SOCKET_ERROR2 = -20305;

        /**
         * OOM
         */
        public static final int NEW_DL_TASK_OOM = -503;

        public static final int NEW_DL_TASK_OUT_USE_IP = -504;

        /**
         * 验证失败
         */
        public static final int NEW_DL_TASK_AUTH_FAILED = -506;

        /**
         * http初始化失败
         */
        public static final int NEW_DL_TASK_HTTP_INIT_FAILED = -505;
        /**
         * The -500 to -512 codes are all negative, so each counts as both an error and a
         * completion.
         */
        public static final int NEW_DL_TASK_FAILED_DEFAULT = -500;
        public static final int NEW_DL_TASK_URL_ERROR = -501;
        public static final int NEW_DL_TASK_UNINITED = -502;

        public static final int NEW_DL_TASK_DNS_FAILED = -511;
        public static final int NEW_DL_TASK_FAIL_FETCH_FILE_SIZE = -510;
        public static final int NEW_DL_TASK_SOCKCET_EXCEPTION = -509;
        public static final int NEW_DL_TASK_SOCKET_INIT_FAILED = -508;

        public static final int NEW_DL_TASK_NETWORK_OFF = -512;

        final DownloadConsts consts;

        public Status(DownloadConsts consts) {
            this.consts = consts;
        }
    }
}
