/*
 * Holds one block's data: last-block flag, next block URL, bid, and begin and end offsets.
 * setFileBlockInfo fills all five from a FileBlockUploadInitRsp.FileBlock, overwriting earlier
 * setter values. Passing null throws a NullPointerException at the first getter call.
 */
package com.ixnenor.s3.cfs.common.rsp;

public class FileBlockInfo {
    private boolean is_last_block;
    private String next_block_url;
    private long end;
    private int bid;
    private long begin;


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




    /**
     * Copies every field from a FileBlock.
     */
    public void setFileBlockInfo(FileBlockUploadInitRsp.FileBlock fileBlockInfo) {
        // Each value goes through this class's own setters, so logic added to a setter also runs
        // here.
        this.setIs_last_block(fileBlockInfo.isIs_last_block());
        this.setBid(fileBlockInfo.getBid());
        this.setBegin(fileBlockInfo.getBegin());
        this.setEnd(fileBlockInfo.getEnd());
        this.setNext_block_url(fileBlockInfo.getNext_block_url());
    }
}
