package com.qihoo360.transfer.ui.activity.inviteinstall;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.StrictMode;
import android.view.View;

import java.io.File;

/**
 * Sends this app's own APK through the system Bluetooth share.
 */
final class BluetoothShareClickListener
    implements android.view.View.OnClickListener
{

    BluetoothShareClickListener(ShareInstallBluetooth shareInstallBluetooth)
    {
        activity = shareInstallBluetooth;
    }

    public final void onClick(View view)
    {
        File apk = new File(activity.getApplicationInfo().sourceDir);
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("application/vnd.android.package-archive");
        intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(apk));
        intent.setPackage("com.android.bluetooth");
        // From Android 7 a file:// stream handed to another app throws; the app lifts that check
        // as its download screens do
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
            StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
        try
        {
            activity.startActivity(intent);
        }
        catch(ActivityNotFoundException e)
        {
            // No Bluetooth share on this phone: let the user pick any sender.
            intent.setPackage(null);
            activity.startActivity(Intent.createChooser(intent, null));
        }
    }

    final ShareInstallBluetooth activity;
}
