package com.qihoo360.transfer.ui.activity.fragment;

import android.content.DialogInterface;

final class GalleryDialogClickListener implements android.content.DialogInterface.OnClickListener {
    final GalleryFragment fragment;

    GalleryDialogClickListener(GalleryFragment galleryfragment) {
        fragment = galleryfragment;
    }

    /**
     * Takes no action for any button index.
     */
    public final void onClick(DialogInterface dialoginterface, int i) {
    }
}
