/*
 * Cancel listener for a gallery dialog. Cancelling the dialog calls
 * TransferFileUtils.deleteExportFiles to remove exported files.
 */
package com.qihoo360.transfer.ui.activity.fragment;

import android.content.DialogInterface;

import com.qihoo360.transfer.util.TransferFileUtils;

final class GalleryCancelListener implements android.content.DialogInterface.OnCancelListener {
    final GalleryFragment fragment;

    GalleryCancelListener(GalleryFragment galleryFragment) {
        fragment = galleryFragment;
    }

    public final void onCancel(DialogInterface dialog) {
        TransferFileUtils.deleteExportFiles();
    }
}
