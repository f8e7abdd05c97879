/*
 * A ContentProvider whose only working entry point is call(); query, insert, update, delete and
 * getType are stubs that return null or 0. The method name chooses one action (pause, install,
 * delete or state lookup), and it always applies to the "taskid" value in the extras Bundle. The
 * download, install and database helpers are fetched lazily on first use, mostly from the
 * FXDotStub singleton. A state lookup returns a Bundle holding one "state" string. Every other
 * action, and any unknown method, returns null.
 */
package com.os360.dotstub.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.os360.dotstub.FXDotStub;
import com.os360.dotstub.dao.DownloadDataHelper;
import com.os360.dotstub.download.DownloadMultiTaskBuilder;
import com.os360.dotstub.install.InstallHelper;
import com.qihoo360.qikulog.Log;
import com.os360.dotstub.DotStub.DataBuilder.DataInfo;

public class DotStubDownloadProvider extends ContentProvider {

    private static final String TAG = "DotStubDownloadProvider";

    /**
     * The provider's content URI, which callers pass when invoking call().
     */
    public static final String ASSISIT_PROVIDE_URL = "content://com.os360.dotstub.DotStubDownloadProvider";
    public static final String FLAG_DOWNLOAD_PAUSE = "FLAG_DOWNLOAD_PAUSE";
    public static final String FLAG_DOWNLOAD_RESUME = "FLAG_DOWNLOAD_RESUME";
    public static final String FLAG_INSTALL_RESUME = "FLAG_INSTALL_RESUME";
    public static final String FLAG_DOWNLOAD_DELETE = "FLAG_DOWNLOAD_DELETE";
    public static final String FLAG_GET_STATE = "FLAG_GET_STATE";

    private DownloadMultiTaskBuilder downloadMultiTaskBuilder;
    private InstallHelper.InstallBuilder installBuilder;
    private DownloadDataHelper downloadDataHelper;

    public boolean onCreate() {
        return false;
    }

    @Nullable
    public Cursor query(@NonNull Uri uri, @Nullable String[] projection,
                        @Nullable String selection, @Nullable String[] selectionArgs,
                        @Nullable String sortOrder) {
        return null;
    }

    @Nullable
    public String getType(@NonNull Uri uri) {
        return null;
    }

    @Nullable
    public Uri insert(@NonNull Uri uri, @Nullable ContentValues values) {
        return null;
    }

    public int delete(@NonNull Uri uri, @Nullable String selection, @Nullable String[] selectionArgs) {
        return 0;
    }

    public int update(@NonNull Uri uri, @Nullable ContentValues values,
                      @Nullable String selection, @Nullable String[] selectionArgs) {
        return 0;
    }

    /**
     * The ifs are not chained with else, but the method constants all differ, so at most one
     * branch runs. The download builder is fetched before extras is checked, so a call with null
     * extras still triggers that lookup and then returns null.
     */
    private Bundle execute(@NonNull String method, @Nullable String args, @Nullable Bundle extras) {

        if (downloadMultiTaskBuilder == null)
            downloadMultiTaskBuilder = FXDotStub.getInstance().getDownloadMTBuilder();

        if (extras == null)
            return null;

        // For install, delete and state lookup this value is used as a package name; for pause it
        // goes to cancel as a task id.
        String taskId = extras.getString("taskid");

        if (FLAG_DOWNLOAD_PAUSE.equals(method)) {
            downloadMultiTaskBuilder.cancel(taskId);
        }
        // A resume request has no action here and falls through to return null.
        if (FLAG_DOWNLOAD_RESUME.equals(method)) {
            // resume is not handled here
        }
        if (FLAG_INSTALL_RESUME.equals(method)) {
            if (installBuilder == null)
                installBuilder = FXDotStub.getInstance().getInstallBuilder();

            installBuilder.buildByPakgeName(taskId);
            installBuilder.executeInstall();
        }
        if (FLAG_DOWNLOAD_DELETE.equals(method)) {
            downloadMultiTaskBuilder.delTaskByPkgName(taskId,null);
        }

        if (FLAG_GET_STATE.equals(method)) {
            if (downloadDataHelper == null)
                downloadDataHelper = new DownloadDataHelper(FXDotStub.subAppContext);

            // The download row is looked up by package name, and a missing or empty row gives a
            // null result instead of a Bundle.
            ContentValues contentValues = downloadDataHelper.getValuesByPackageName(taskId);
            if (contentValues == null || contentValues.size() == 0)
                return null;

            Bundle bundle = new Bundle();
            // Converts the stored status code into a caller-facing flag. For example DOWN_WAIT and
            // DOWN_FAIL both report "FLAG_DOWNLOAD_PAUSE", while DOWN_COMPLETE, INSTALL_START and
            // INSTALL_ING all report "FLAG_INSTALL_ING". Any status not listed leaves the state as
            // an empty string.
            DataInfo.Status status = DownloadDataHelper.getStatusByCode(contentValues.getAsInteger("status"));
            String s = "";
            switch (status) {
                case DOWN_START:
                case DOWN_FAIL:
                case DOWN_SUSPEND:
                case DOWN_WAIT:
                    s = FLAG_DOWNLOAD_PAUSE;
                    break;
                case DOWN_PROGRESS:
                    s = "FLAG_DOWNLOAD_ING";
                    break;
                case DOWN_COMPLETE:
                    s = "FLAG_INSTALL_ING";
                    break;
                case INSTALL_FAIL:
                    s = "FLAG_INSTALL_FAIL";
                    break;
                case INSTALL_START:
                    s = "FLAG_INSTALL_ING";
                    break;
                case INSTALL_COMPLETE:
                    s = "FLAG_INSTALL_FINISH";
                    break;
                case INSTALL_ING:
                    s = "FLAG_INSTALL_ING";
                    break;
                default:
                    break;
            }
            bundle.putString("state", s);
            return bundle;
        }

        return null;
    }

    @Nullable
    public Bundle call(@NonNull String method, @Nullable String args, @Nullable Bundle extras) {
        Log.d(TAG,"method: "+method + ", arg: "+args + ", extras: "+extras);
        return execute(method, args, extras);
    }

}
