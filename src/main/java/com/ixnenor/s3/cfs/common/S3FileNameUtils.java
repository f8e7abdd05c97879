/*
 * Builds the object key for an S3 upload from the upload's file name, user id, business name and
 * overwrite and rename flags. The key is the prefix, a module name and the user id in hex,
 * uppercased and dot-separated, followed by either the original file name or a random UUID plus
 * the original extension.
 */
package com.ixnenor.s3.cfs.common;

import com.ixnenor.s3.cfs.common.req.ClientTypeEnum;

import java.util.Random;
import java.util.UUID;

/**
 * 对S3文件名相关的信息进行转换
 * 
 */
public class S3FileNameUtils {
    /**
     * 根据上传文件信息组装s3需要的文件名
     * @return: String    
     */
    public static String getUploadFileName(FileUploadInfo info) {
        String fileName = info.getFileName();
        String userid = info.getUserid();
        String buss = info.getBuss();
        boolean overwrite = info.isOverwrite();
        boolean rewritefilename = info.isRewritefilename();
        String useridHex = "";

        // An empty user id becomes BLANK; otherwise userid must be a decimal int or parseInt
        // throws NumberFormatException. For example 255 becomes ff, uppercased to FF below.
        if (userid.length() == 0) {
            useridHex = "BLANK";
        } else {
            useridHex = Integer.toHexString(Integer.parseInt(userid));
        }

        // An overwrite of a name that already starts with the prefix and a dot reuses it
        // unchanged, so the same key is written again; startsWith is case-sensitive.
        if (overwrite && fileName.startsWith(Consts.S3_FILENAME_PREFIX + ".")) {
            // 覆盖文件，且原文件key已经满足约定格式
            return fileName;
        } else {
            String newName = "";
            String buss_type = getTypeByBuss(buss);
            // A business name matching a ClientTypeEnum name is replaced by its client type; any
            // other name is used as given.
            String modulename = buss_type.length() == 0 ? buss : buss_type;
            newName = Consts.S3_FILENAME_PREFIX + "." + modulename + "."
                    + useridHex + "." ;

            // Only the prefix, module and hex part are uppercased; the appended file name or UUID
            // keeps its case.
            if (!rewritefilename) {
                // 不重命名
                newName = newName.toUpperCase() + fileName;
            } else {
                // For photo.jpg this appends 32 hex digits and .jpg; a name without a dot gets no
                // extension.
                newName = newName.toUpperCase() + getNewUUID() + getFileExtname(fileName);
            }

            return newName;
        }
    }

    /**
     * 获取文件的扩展名
     * @return: String    
     */
    @SuppressWarnings("unused")
    private static String getFileExtname(String filePath){
        // lastIndexOf keeps only the final extension, so a.tar.gz gives .gz, with the dot
        // included.
        int dotIndex = filePath.lastIndexOf(".");

        if (dotIndex != -1) {
            return filePath.substring(dotIndex);
        } else {
            return "";
        }
    }

    /**
     * 生成新的uuid
     * @return String
     */
    @SuppressWarnings("unused")
    private static String getNewUUID() {
        String uuid = UUID.randomUUID().toString();
        return uuid.replace("-", "");
    }

    /**
     * uuid转换为路径 eg:aaa-bbb-ccc => "/aaa/bbb/ccc/"
     * @return: String    
     */
    @SuppressWarnings("unused")
    private static String getUUID() {
        String fileId = UUID.randomUUID().toString();
        return "/" + fileId.replace("-", "/") + "/";
    }

    /**
     * 生成一个1到1000000之间的随机数
     * @return String
     */
    @SuppressWarnings("unused")
    private static String getRandomStr(){
        Random random = new Random();
        int r = random.nextInt(1000000);
        // nextInt gives 0 to 999999; the modulo leaves that unchanged and adding 1 shifts the
        // range to 1 to 1000000.
        return String.valueOf(r % 1000000 + 1);
    }
    
    /**
     * 获取业务名跟业务类型的转换
     * @return: String
     */
    private static String getTypeByBuss(String buss){
        String type = "";        
        
        // Matching ignores case and stops at the first hit; buss must not be null.
        for(ClientTypeEnum clientTypeEnum:ClientTypeEnum.values()){
            if(buss.equalsIgnoreCase(clientTypeEnum.getClientName())){
                type = clientTypeEnum.getClientType();
                break;
            }
        }    
        
        return type;
    }
}
