// Stand-in for the Reaper ad SDK's ad event codes (an ad SDK internal): names of the codes for the wrappers' logs.
package com.norrinix.ad;

public class AdEventType {
    public static final int SHOW = 0;
    public static final int CLICK = 1;
    public static final int DOWNLOAD_START = 10;
    public static final int DOWNLOAD_COMPLETE = 12;

    public static String getName(int event) {
        switch (event) {
            case SHOW:
                return "show";
            case CLICK:
                return "click";
            case DOWNLOAD_START:
                return "download_start";
            case DOWNLOAD_COMPLETE:
                return "download_complete";
            default:
                return "event_" + event;
        }
    }

    public static String getEventName(int event) {
        return getName(event);
    }

    public static String describe(int event) {
        return getName(event);
    }

    public static String nameOf(int event) {
        return getName(event);
    }
}
