package com.norrinix.cache;

import android.content.DialogInterface;

/**
 * Does nothing on click, so this button starts no download.
 */
class AdCacheManager$8 implements DialogInterface.OnClickListener {
    final AdCacheManager manager;

    AdCacheManager$8(final AdCacheManager manager) {
        this.manager = manager;
    }

    @Override
    public void onClick(final DialogInterface dialogInterface, final int which) {
    }
}
