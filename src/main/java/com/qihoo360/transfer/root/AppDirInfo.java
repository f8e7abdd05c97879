/*
 * Holds one entry from the directory-size listing that ZpkExtractor parses: the data directory
 * path, the package name cut from it and its reported size.
 */
package com.qihoo360.transfer.root;

/**
 * @service 存储目录信息
 */
public final class AppDirInfo {
        
        String path;
        
        String packageName;
        
        long dirSize;
        
        final ZpkExtractor extractor;
        
        public AppDirInfo(ZpkExtractor extractor) {
                this.extractor = extractor;
        }
        
        @Override
        public final String toString() {
                return "packname:" + packageName + ";dirSize:" + dirSize + ";path:"
                                + path;
        }
}
