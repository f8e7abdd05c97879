/*
 * Selectable data entry holding item, detail, transfer and failure counts.
 */
package com.qihoo360.feichuan.business.media.model;

public class BaseDataInfo extends FileBaseInfo {
    public boolean selected;
    public long dataCount ;
    public long detailCount ;
    public long transferCount ;
    public long failedCount ;

}
