// Stand-in for the Torch ad SDK core's native ad (an ad network): the core can't be had, so no such ad is ever loaded.
package com.ak.torch.core.ad;

import android.app.Activity;
import android.graphics.Point;
import android.view.View;

import com.ak.torch.common.base.ActionCallBack;

import org.json.JSONObject;

public abstract class TorchNativeAd {
    public abstract String getKey();

    public abstract int getActionType();

    public abstract JSONObject getContent();

    public abstract JSONObject getAPPInfo();

    public abstract boolean hasComponent();

    public abstract String getComponentName();

    public abstract void onAdShowed(View view, boolean componentShown);

    public abstract void onAdClick(Activity activity, View view, Point down, Point up);

    public abstract void onAdClick(Activity activity, View view, int actTypes, ActionCallBack callBack, Point down,
                                   Point up);

    public abstract void onComClick(Point down);

    public abstract void onAdClosed();

    public abstract void onVideoChanged(int status, int position);
}
