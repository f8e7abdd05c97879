// Stand-in for the Torch ad SDK's settings (an ad network).
package com.ak.torch.common.base;

import android.content.Context;

public class Config {
    public static Context CONTEXT;
    public static String APPKEY;
    public static boolean DEBUG;
}
