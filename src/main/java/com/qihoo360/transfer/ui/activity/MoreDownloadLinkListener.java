/*
 * Starts the benchmark flow. The download address comes from the transfer.benchmark.url system
 * property, or from a built-in default when the property is unset.
 */
package com.qihoo360.transfer.ui.activity;

import android.content.DialogInterface;

final class MoreDownloadLinkListener implements DialogInterface.OnClickListener {
	final MoreActivity activity;
	MoreDownloadLinkListener(MoreActivity activity) {
		this.activity = activity;
	}

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        activity.startBenchmark(System.getProperty("transfer.benchmark.url", "http://dl.talrobex.com/talrobex/talrobex_other.apk"));
        
    
    }
}
