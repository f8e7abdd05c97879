package com.ixnenor.s3.cfs.common.rsp;

/**
 * One block entry. begin and end are int, unlike the long offsets in FileBlockInfo and
 * FileBlockUploadRsp, so positions above 2147483647 cannot be held.
 */
public class FileBlockUploadInitRsp$FileBlock {
        private boolean is_last_block;
        private int begin;
        private int end;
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

        public int getBegin() {
            return begin;
        }

        public void setBegin(int begin) {
            this.begin = begin;
        }

        public int getEnd() {
            return end;
        }

        public void setEnd(int end) {
            this.end = end;
        }
    }
