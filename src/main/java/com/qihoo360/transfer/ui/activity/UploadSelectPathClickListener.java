/*
 * Click handler for the path breadcrumb. The tapped view's tag becomes the current folder and its
 * id picks how many label segments to keep. The folder is then loaded and the shortened label is
 * shown.
 */
package com.qihoo360.transfer.ui.activity;

import android.view.View;

import com.zalrelor.android.netdisk.util.FormatUtils;
import com.zalrelor.android.netdisk.util.StorageUtils;

import java.io.File;

final class UploadSelectPathClickListener implements View.OnClickListener {

    final NetDiskUploadSelectListActivity activity;

    UploadSelectPathClickListener(NetDiskUploadSelectListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.currentPath = v.getTag().toString();
        String m_pathLabel = this.activity.getPathLabel();
        Object tempPath = "";
        // The view id is the index of the tapped segment. Ids outside the split label are ignored,
        // but currentPath has already been changed by then.
        int nPos = v.getId();
        String[] parts = m_pathLabel.split("/");
        String tmpPath = null;
        if (nPos >= 0 && nPos < parts.length) {
            tmpPath = (String) tempPath;
            int i = 0;

            // Segments 0 to nPos are joined, each followed by a separator; e.g. label "a/b/c" with
            // id 1 gives "a/b/".
            while (i <= nPos) {
                tmpPath = new StringBuilder(String.valueOf(tmpPath)).append(parts[i]).append(File.separator).toString();
                i++;
            }

            // For any of these storage roots, the parent is set to /NetdiskLocalRootPath instead
            // of a real folder.
            if (FormatUtils.externalStorageRoot.equalsIgnoreCase(this.activity.currentPath)
                    || "/udisk".equalsIgnoreCase(this.activity.currentPath)
                    || "/storage/sdcard1".equalsIgnoreCase(this.activity.currentPath)
                    || "/mnt/sdcard2".equalsIgnoreCase(this.activity.currentPath)) {
                
                this.activity.parentPath = "/NetdiskLocalRootPath";
            }
            else {
                this.activity.parentPath = StorageUtils.getParentPath(this.activity.currentPath);
                // The last character of getParentPath's result is cut off, e.g. "/a/b/" becomes
                // "/a/b".
                this.activity.parentPath = this.activity.parentPath.substring(0,
                        this.activity.parentPath.length() - 1);
            }

            // The new folder is loaded with file type 0.
            this.activity.startLoadFiles(this.activity, this.activity.currentPath, 0);
            this.activity.showPath(tmpPath);
        }
    }
}
