/*
 * Response for starting a block upload. On top of CommonRsp it adds the upload's tid, scid,
 * bucket, file name and size, parallel count, ctime, block count, a commit URL and a list of block
 * heads. The nested FileBlock describes one block with the same five fields as FileBlockInfo,
 * which copies from it. Setters store values as given, and the class keeps no link between
 * block_num and the size of block_heads.
 */
package com.ixnenor.s3.cfs.common.rsp;

import java.util.ArrayList;

public class FileBlockUploadInitRsp extends CommonRsp {
    private String tid;
    private int scid;
    private String bucket;
    private String fname;
    private long fsize;
    private int parallel;
    private long ctime;
    private int block_num;
    private String commit_url;
    /**
     * Raw ArrayList, so the compiler checks no element type and readers must cast each element; it
     * stays null until set, and the getter hands out this same list, so changes made through it
     * show in the response.
     */
    private ArrayList block_heads;

    public String getTid() {
        return tid;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    public int getScid() {
        return scid;
    }

    public void setScid(int scid) {
        this.scid = scid;
    }

    public String getBucket() {
        return bucket;
    }

    public void setBucket(String bucket) {
        this.bucket = bucket;
    }


    public String getFname() {
        return fname;
    }

    public void setFname(String fname) {
        this.fname = fname;
    }

    public long getFsize() {
        return fsize;
    }

    public void setFsize(long fsize) {
        this.fsize = fsize;
    }

    public int getParallel() {
        return parallel;
    }

    public void setParallel(int parallel) {
        this.parallel = parallel;
    }

    public long getCtime() {
        return ctime;
    }

    public void setCtime(long ctime) {
        this.ctime = ctime;
    }

    public int getBlock_num() {
        return block_num;
    }

    public void setBlock_num(int block_num) {
        this.block_num = block_num;
    }

    public String getCommit_url() {
        return commit_url;
    }

    public void setCommit_url(String commit_url) {
        this.commit_url = commit_url;
    }

    public ArrayList getBlock_heads() {
        return block_heads;
    }

    /**
     * Stores the caller's list reference, not a copy.
     */
    public void setBlock_heads(ArrayList block_heads) {
        this.block_heads = block_heads;
    }

	/**
	 * One block entry. begin and end are long, like fsize and the offsets in FileBlockInfo and
	 * FileBlockUploadRsp, so blocks of files above 2 GiB keep their positions.
	 */
	public static class FileBlock {
	        /**
	         * FileBlock is a static nested class, so it can be built without an outer response
	         * instance; bid is an int while the offsets are long.
	         */
	        private boolean is_last_block;
	        private long begin;
	        private long end;
	        private String next_block_url;
	        private int bid;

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
}
