/*
 * Album summary for a picker list: display name, picture count, a recent value, selection state
 * and selection count.
 */
package com.qihoo360.feichuan.business.media.model;

public class AlbumInfo extends FileBaseInfo {
    public boolean  selected;
    public int      picNum;
    public String   recent;
    public String   disPlayName;

    public int      selectCount;

    public AlbumInfo(String disPlayName, int pcNum, String recent){
        this.disPlayName = disPlayName;
        this.picNum = pcNum;
        this.recent = recent;
    }

    /**
     * Adds one to picNum, the count first set from the constructor's pcNum argument.
     */
    public void increaseCount() {
        this.picNum++;
    }
}
