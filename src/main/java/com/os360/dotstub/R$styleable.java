/*
 * Groups R$attr identifiers into arrays, with index constants giving each attribute's position in
 * its array.
 */
package com.os360.dotstub;

public final class R$styleable {
    /**
     * A one-element array holding R$attr.userCacheDatas, 2130772030, so the index constant below
     * is 0.
     */
    public static final int[] DownloadListView = { 2130772030 };
    public static final int DownloadListView_userCacheDatas = 0;
    /**
     * Nine R$attr values in ascending order; each index constant below is a position in this
     * array. For example, pauseText = 6 selects 2130772021, which is R$attr.pauseText, so
     * reordering the elements means renumbering the constants.
     */
    public static final int[] DownloadProgressbarTextView = { 2130771968, 2130771970, 2130771971, 2130771974, 2130771975, 2130771976, 2130772021, 2130772022, 2130772023 };
    public static final int DownloadProgressbarTextView_completeText = 0;
    public static final int DownloadProgressbarTextView_defaultText = 1;
    public static final int DownloadProgressbarTextView_downloadingText = 2;
    public static final int DownloadProgressbarTextView_installCompleteText = 3;
    public static final int DownloadProgressbarTextView_installFailText = 4;
    public static final int DownloadProgressbarTextView_installText = 5;
    public static final int DownloadProgressbarTextView_pauseText = 6;
    public static final int DownloadProgressbarTextView_preDownText = 7;
    public static final int DownloadProgressbarTextView_progressFontSize = 8;
}
