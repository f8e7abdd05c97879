/*
 * Downloads one package file described by a DownloadInfo into a folder and reports each stage to a
 * DownloadManager.ObservableListener. The constructor builds the task and the target file.
 * startTask checks free space, then registers a callback object that turns task events into
 * listener calls, and finally passes a marker string to the task. A completed download is accepted
 * only if the file length equals the length reported at infoReady and the MD5 check passes.
 * Cancellation, errors and failed checks map to onCancel or onFailed.
 */
package com.os360.dotstub.download;

import android.text.TextUtils;

import androidx.annotation.H;
import androidx.annotation.I;

import com.liulishuo.okdownload.a.a.c_2;
import com.liulishuo.okdownload.a.d_2;
import com.liulishuo.okdownload.a.g.g;
import com.liulishuo.okdownload.core.cause.EndCause;
import com.liulishuo.okdownload.core.listener.assist.Listener4SpeedAssistExtend;
import com.liulishuo.okdownload.h;
import com.liulishuo.okdownload.j;
import com.liulishuo.okdownload.l;
import com.os360.dotstub.FXDotStub;
import com.qihoo360.qikulog.Log;
import com.os360.dotstub.utils.MD5Util;
import com.os360.dotstub.utils.StorageUtils;
import com.os360.dotstub.utils.Utils;

import java.io.File;
import java.util.List;
import java.util.Map;

/**
 * <p>Description: 独立下载类</p>
 */
public class Download {
    private static final String TAG = "Download";

    private String folderPath = "";

    private DownloadInfo mInfo;
    private DownloadManager.ObservableListener listener;

    private File downFile;
    private h task;


    public Download(DownloadInfo info, String path, DownloadManager.ObservableListener listener) {
        this.listener = listener;
        this.mInfo = info;
        // A null path falls back to Utils.FILE_PATH. The same folder serves the task and downFile,
        // which taskEnd later measures and hashes.
        this.folderPath = path == null ? Utils.FILE_PATH : path;
        initTask(info, folderPath);
        downFile = new File(folderPath, info.getFileName());
    }

    private void initTask(DownloadInfo info, String path) {
        String fileName = info.getFileName();
        String url = info.getUrl();
        File fileDl = new File(path);
        h.a_2 builder = new h.a_2(url, fileDl);
        task = builder.a(fileName).c(16).b(false).a();

    }

    /**
     * Returns true without hashing unless CHANNEL equals the value tested here. With that channel,
     * an empty expected MD5 still passes, a mismatch returns false and an exception while hashing
     * counts as failure.
     */
    private boolean md5Check(DownloadInfo info) {
        boolean isTrue = true;
        if (FXDotStub.Config.CHANNEL == 30001) {
            String md5 = info.getMd5();
            try {
                if (!TextUtils.isEmpty(md5)) {
                    isTrue = MD5Util.checkFileMd5Value(downFile, md5);
                }
            } catch (Exception e) {
                Log.e(TAG, "md5Check failed " + e.getMessage());
                isTrue = false;
            }
        }

        return isTrue;
    }

    public void cancelTask() {
        if (task != null) {
            task.e();
        }
    }

    /**
     * 设置listener
     */
    public void setListenerAndDotAction(DownloadManager.ObservableListener listener) {
        // Only the listener is replaced. The callbacks registered in startTask read this field
        // when they fire, so a new listener also receives events of a download already running.
        this.listener = listener;
    }

    public int getTaskId() {
        return task.getId();
    }

    public void startTask() {

        try {
            // If free space in the folder is below the expected total, for example 5000000 bytes
            // free for an 8000000 byte file, the listener gets sapceNotUseful and no callback is
            // registered. An exception during this check is only logged, and the download goes
            // ahead.
            long downSize = mInfo.getTotal();

            long spaceUsefulSize = StorageUtils.getAvailSize(new File(folderPath));
            if (spaceUsefulSize < downSize) {
                Log.e(TAG, "down path in not enough, return " + mInfo.getPackageName() + " spaceUsefulSize: " + spaceUsefulSize);
                listener.sapceNotUseful(mInfo.getPackageName(), mInfo.getTotal(), spaceUsefulSize);
                return;
            }
        } catch (Exception e) {
            Log.e(TAG, "sapceNotUseful error is " + e.getMessage());
        }

        if (j.j().e().g(task)) {
            // 如果在队列里，则return
            return;
        }

        // Captured once so taskEnd can report whole elapsed seconds. Integer division turns 2500
        // ms into 2.
        final long startTime = System.currentTimeMillis();
        task.a(new g() {

            // Stays -1 until infoReady stores the reported length. Both progress and the size
            // check in taskEnd rely on it.
            private long totalLength = -1;
            private String readableTotalLength;
            boolean breakpoint = false;

            @Override
            public void taskStart(@H final h task) {
                try {
                    listener.onStart(mInfo.getPackageName());
                } catch (Exception e) {
                    Log.e(TAG, "taskStart error is " + e.getMessage());
                }
            }

            @Override
            public void connectStart(@H h task, int blockIndex, @H Map<String, List<String>> requestHeaderFields) {
            }


            @Override
            public void infoReady(@H h task, @H c_2 info, boolean fromBreakpoint, @H Listener4SpeedAssistExtend.b_2 model) {

                try {
                    this.breakpoint = fromBreakpoint;
                    totalLength = info.h();
                    readableTotalLength = d_2.a(totalLength, true);
                    listener.onStartAndCreateLoaclFile(mInfo.getPackageName(), downFile.getPath());
                } catch (Exception e) {
                    Log.e(TAG, "infoReady error is " + e.getMessage());
                }


            }

            @Override
            public void progressBlock(@H h task, int blockIndex, long currentBlockOffset, @H l blockSpeed) {
            }

            @Override
            public void progress(@H h task, long currentOffset, @H l taskSpeed) {
                // Caps the offset at the total, so an offset of 1050 with a total of 1000 is
                // reported as 1000. Before infoReady the total is -1, so any offset is reported as
                // -1.
                long progress = currentOffset > totalLength ? totalLength : currentOffset;

                try {
                    listener.onProgress(totalLength, progress, task.a(), taskSpeed.d());
                } catch (Exception e) {
                    Log.e(TAG, "onProgress error is " + e.getMessage());
                }

            }

            @Override
            public void blockEnd(@H h task, int blockIndex, com.liulishuo.okdownload.a.a.a_2 blockInfo, @H l blockSpeed) {
            }

            @Override
            public void taskEnd(@H h task, @H EndCause cause, @I Exception realCause, @H l taskSpeed) {

                try {
                    // Passes null to the same call that received the marker string at the end of
                    // startTask.
                    task.a((Object) null);
                    if (cause == EndCause.COMPLETED) {
                        // Accepted only when the file on disk is exactly as long as the length
                        // seen in infoReady. A length of 998 against 1000 yields a failure message
                        // ending in 1000-998.
                        if (totalLength == downFile.length()) {
                            if (md5Check(mInfo)) {
                                long time = (System.currentTimeMillis() - startTime) / 1000;
                                listener.onComplete(mInfo.getPackageName(), task.k().h(), time, breakpoint);
                            } else {
                                listener.onFailed("md5 not the same ", mInfo.getUrl(), mInfo.getPackageName());
                            }
                        } else {
                            listener.onFailed("size not the same " + totalLength + "-" + downFile.length(), mInfo.getUrl(), mInfo.getPackageName());
                        }
                    } else if (cause == EndCause.CANCELED) {
                        listener.onCancel(mInfo.getPackageName());
                    } else if (cause == EndCause.ERROR || cause == EndCause.PRE_ALLOCATE_FAILED) {
                        String excetion = "";
                        if (realCause != null) {
                            excetion = realCause.toString();
                            Log.e(TAG, "the fileName is " + task.a() + " realCause is " + realCause.toString());
                        }
                        listener.onFailed(cause + excetion, mInfo.getUrl(), mInfo.getPackageName());
                    }

                } catch (Exception e) {
                    // If handling any branch throws, the listener still gets onFailed, with the
                    // cause followed by excetion.
                    Log.e(TAG, "taskEnd error is " + e.getMessage());
                    listener.onFailed(cause + " excetion", mInfo.getUrl(), mInfo.getPackageName());
                }
            }

            @Override
            public void connectEnd(@H h task, int blockIndex, int responseCode, @H Map<String, List<String>> responseHeaderFields) {

            }
        });

        task.a((Object) "mark-task-started");
    }
}
