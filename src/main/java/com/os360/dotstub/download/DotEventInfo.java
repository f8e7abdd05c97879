/*
 * Holds event start and end times and upRawX/upRawY coordinates, all defaulting to zero.
 */
package com.os360.dotstub.download;

public class DotEventInfo {
    public long eventStartTime = 0;
    public long getEventEndTime = 0;
    public int upRawX = 0;
    public int upRawY = 0;
}
