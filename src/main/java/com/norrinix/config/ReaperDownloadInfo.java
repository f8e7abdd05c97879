/*
 * Carries one app's download or install status (an id, a progress value and a state code) between
 * Android components through a Parcel, and turns it into ContentValues for storage. Progress and
 * state start at -1, meaning unset; the Builder and toContentValues copy a value only when it is
 * set, so unset fields keep -1 in objects and are left out of stored rows. Writing and reading a
 * Parcel must keep the same field order: uuid, progress, state.
 */
package com.norrinix.config;

import android.content.ContentValues;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * @Description 下载任务相关信息
 */
public class ReaperDownloadInfo implements Parcelable{

    /**
     * Marks progress as unset; the Builder and toContentValues treat any negative progress the
     * same way.
     */
    private static final int INVALID_PROGRESS = -1;

    /**
     * 下载状态
     */
    public interface DownloadState{

        /**
         * DOWNLOAD_UNKNOWN shares -1 with the default of download_state, so a fresh object reads
         * as unknown; codes 1 to 5 cover downloading and 6 to 8 cover installing.
         */
        int DOWNLOAD_UNKNOWN = -1, DOWNLOAD_PENDING = 1, DOWNLOADING = 2, DOWNLOAD_PAUSED = 3,
                DOWNLOAD_COMPLETE = 4, DOWNLOAD_FAILED = 5;
        int INSTALLING = 6, INSTALLED = 7, INSTALL_FAILED = 8;
    }

    /**
     * 应用的唯一标识
     */
    public String uuid;

    /**
     * 下载进度
     */
    public int download_progress = INVALID_PROGRESS;

    /**
     * 当前应用的下载状态{@link ReaperDownloadInfo.DownloadState}
     */
    public int download_state = -1;

    /**
     * Package-private, so code outside the package gets instances through Builder or CREATOR.
     */
    ReaperDownloadInfo() {}

    /**
     * Reads fields in exactly the order writeToParcel writes them; changing one side without the
     * other shifts every later value.
     */
    protected ReaperDownloadInfo(Parcel in) {
        uuid = in.readString();
        download_progress = in.readInt();
        download_state = in.readInt();
    }

    public static final Creator<ReaperDownloadInfo> CREATOR = new Creator<ReaperDownloadInfo>() {
        @Override
        public ReaperDownloadInfo createFromParcel(Parcel in) {
            return new ReaperDownloadInfo(in);
        }

        @Override
        public ReaperDownloadInfo[] newArray(int size) {
            return new ReaperDownloadInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(uuid);
        dest.writeInt(download_progress);
        dest.writeInt(download_state);
    }

    @Override
    public String toString() {
        return "ReaperDownloadInfo{" +
                "uuid='" + uuid + '\'' +
                ", download_progress='" + download_progress + '\'' +
                ", download_state='" + getDownloadStateDesc(download_state) + '\'' +
                '}';
    }

    /**
     * Maps a state code to its constant name for toString; -1 and any code outside 1 to 8 fall to
     * the default branch, so 9 prints as DOWNLOAD_UNKNOWN.
     */
    private String getDownloadStateDesc(int download_state) {
        String downloadState = "";
        switch (download_state){
            default:
                downloadState = "DOWNLOAD_UNKNOWN";
                break;
            case DownloadState.DOWNLOAD_PENDING:
                downloadState = "DOWNLOAD_PENDING";
                break;
            case DownloadState.DOWNLOADING:
                downloadState = "DOWNLOADING";
                break;
            case DownloadState.DOWNLOAD_PAUSED:
                downloadState = "DOWNLOAD_PAUSED";
                break;
            case DownloadState.DOWNLOAD_COMPLETE:
                downloadState = "DOWNLOAD_COMPLETE";
                break;
            case DownloadState.DOWNLOAD_FAILED:
                downloadState = "DOWNLOAD_FAILED";
                break;
            case DownloadState.INSTALLING:
                downloadState = "INSTALLING";
                break;
            case DownloadState.INSTALLED:
                downloadState = "INSTALLED";
                break;
            case DownloadState.INSTALL_FAILED:
                downloadState = "INSTALL_FAILED";
                break;
        }
        return downloadState;
    }

    /**
     * uuid is put even when null, while unset progress and state are left out rather than written
     * as -1; e.g. setUuid("a").setProgress(-5) gives a row holding only uuid.
     */
    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        values.put("uuid", uuid);
        if (download_progress >= 0) {
            values.put("download_progress", download_progress);
        }
        if (download_state != -1) {
            values.put("download_state", download_state);
        }
        return values;
    }

    public static class Builder {
        private String uuid;
        private int progress = INVALID_PROGRESS;
        private int state = -1;

        public Builder setUuid(String uuid) {
            this.uuid = uuid;
            return this;
        }

        public Builder setProgress(int progress) {
            this.progress = progress;
            return this;
        }

        public Builder setState(int state) {
            this.state = state;
            return this;
        }

        public ReaperDownloadInfo create() {
            ReaperDownloadInfo rdi = new ReaperDownloadInfo();
            rdi.uuid = this.uuid;
            // Negative progress and a state of -1 are ignored, so the object keeps its -1
            // defaults; e.g. setProgress(40).setState(2) gives progress 40 and state DOWNLOADING.
            if (progress >= 0) {
                rdi.download_progress = this.progress;
            }
            if (state != -1) {
                rdi.download_state = this.state;
            }
            return rdi;
        }
    }
}
