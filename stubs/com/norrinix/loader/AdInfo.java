// Stand-in for the Reaper ad SDK's ad interface (an ad network): what the loader hands to the app; AdInfo2 is the record behind it.
package com.norrinix.loader;

import android.app.Activity;
import android.view.View;

import java.io.File;

public interface AdInfo {

    String getUuid();

    File getImgFile();

    String getImgUrl();

    void onAdShow(View view);

    void onAdClicked(Activity activity, View view, int downX, int downY, int upX, int upY);

    String getAdFlag();

    String getVideoUrl();

    int getVideoDuration();

    void onComponentClicked(Activity activity, View view, int downX, int downY, int upX, int upY);

    String getAppPackageName();

    String getAppName();

    String getAppIconUrl();

    String getDesc();

    int getAppVersionCode();

    long getAppSize();
}
