/*
 * Implements the dialog button callback for a GalleryFragment, keeping the fragment it was created
 * with in a final field.
 */
package com.qihoo360.transfer.ui.activity.fragment;

import android.content.DialogInterface;

final class GalleryDialogClickListener implements android.content.DialogInterface.OnClickListener {
    final GalleryFragment fragment;

    GalleryDialogClickListener(GalleryFragment galleryFragment) {
        fragment = galleryFragment;
    }

    public final void onClick(DialogInterface dialog, int which) {
    }
}
