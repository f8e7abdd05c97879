package com.norrinix.cache;

import android.content.DialogInterface;

/**
 * Does nothing on click, so this button starts no download.
 */
class AdCacheManager$8 implements DialogInterface.OnClickListener {
    final AdCacheManager this$0;

    AdCacheManager$8(final AdCacheManager this$0) {
        this.this$0 = this$0;
    }

    @Override
    public void onClick(final DialogInterface dialogInterface, final int n) {
    }
}
