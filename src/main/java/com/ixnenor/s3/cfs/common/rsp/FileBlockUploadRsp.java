/*
 * Response for one uploaded block. On top of CommonRsp it adds the five block fields of
 * FileBlockUploadInitRsp.FileBlock: last-block flag, next block URL, bid, and long begin and end
 * offsets. These start as false, null and 0 until set.
 */
package com.ixnenor.s3.cfs.common.rsp;

public class FileBlockUploadRsp extends CommonRsp {
    private boolean is_last_block;
    private String next_block_url;
    private int bid;
    private long begin;
    private long end;


    public boolean isIs_last_block() {
        return is_last_block;
    }

    public void setIs_last_block(boolean is_last_block) {
        this.is_last_block = is_last_block;
    }

    public String getNext_block_url() {
        return next_block_url;
    }

    public void setNext_block_url(String next_block_url) {
        this.next_block_url = next_block_url;
    }

    public int getBid() {
        return bid;
    }

    public void setBid(int bid) {
        this.bid = bid;
    }

    public long getBegin() {
        return begin;
    }

    public void setBegin(long begin) {
        this.begin = begin;
    }

    public long getEnd() {
        return end;
    }

    public void setEnd(long end) {
        this.end = end;
    }
}
