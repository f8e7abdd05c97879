// Stand-in for the Reaper ad SDK's ad record (an ad network); the stand-in serves no ads, so none is ever made.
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
