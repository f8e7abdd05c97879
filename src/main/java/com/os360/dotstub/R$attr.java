/*
 * Maps attribute names to integer identifiers. Each value here appears again inside an R$styleable
 * array, so an attribute's identifier and its position there must stay in step.
 */
package com.os360.dotstub;

public final class R$attr {
    public static final int completeText = 2130771968;
    public static final int defaultText = 2130771970;
    public static final int downloadingText = 2130771971;
    public static final int installCompleteText = 2130771974;
    public static final int installFailText = 2130771975;
    public static final int installText = 2130771976;
    public static final int pauseText = 2130772021;
    public static final int preDownText = 2130772022;
    public static final int progressFontSize = 2130772023;
    public static final int userCacheDatas = 2130772030;
}
