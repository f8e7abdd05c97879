package com.os360.dotstub.qhdeviceid;

import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import org.json.JSONObject;

/**
 * 加密存储在外部存储中的文件读写
 */
/*package*/ class EncryptedFileStore {

    private static String cachedDirPath = null;


    /**
     * 获取存储目录路径
     * @return 存储目录路径
     */
    static String getStoreDir() {
        if (cachedDirPath == null) {
            String sdcardPath = Environment.getExternalStorageDirectory().getAbsolutePath();

            cachedDirPath = (sdcardPath + "/" + QHDevice.getDataBasePath() + "/").replace("//", "/");
        }

        File dir = new File(cachedDirPath);

        // 不存在则创建文件夹
        if (!dir.exists()) {
            dir.mkdirs();
        }

        return cachedDirPath;
    }

    static String readDecryptedFile(String fileName) {
        String dirPath = getStoreDir();
        if (TextUtils.isEmpty(dirPath)) {
            return "";
        }
        // 如果文件不存在，直接返回
        File file = new File(dirPath, fileName);
        if (!file.exists()) {
            return "";
        }

        // 如果文件大小超过 100k，则移除该文件
        long fileSize = file.length();
        if (fileSize > 100 * 1024) { // 100k
            Log.w( "FileUtils", "超出大小限制:" + 100 * 1024);

            // 删除文件
            file.delete();
            return "";
        }

        byte[] cache = null;
        byte[] buffer = new byte[1024];
        int length;

        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(file);
            while ((length = fis.read(buffer)) > 0) {
                bos.write(buffer, 0, length);
            }
            cache = bos.toByteArray();
            return AesCipher.decrypt("YOUR_16_BYTE_KEY", cache);
        } catch (Exception e) {
            e.printStackTrace();
            file.delete();
        } finally {
            closeQuietly(fis);
            closeQuietly(bos);
        }

        return "";
    }

    static boolean writeEncryptedFile(String fileName, String content) {
        String dir = getStoreDir();
        if (TextUtils.isEmpty(dir) || (TextUtils.isEmpty(fileName))) {
            return false;
        }

        FileOutputStream fout = null;
        boolean result = false;

        File file = new File(dir, fileName);

        if (!file.getParentFile().exists()) {
            // 如果文件的父目录不存在，创建它
            file.getParentFile().mkdirs();
        }

        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        try {
            if (content == null) {
                content = "";
            }

            byte[] cache = AesCipher.encrypt("YOUR_16_BYTE_KEY", content);
            fout = new FileOutputStream(file, false);
            fout.write(cache);
            fout.flush();
            result = true;
        } catch (Exception e) {
            e.printStackTrace();
            result = false;
        } finally {
            closeQuietly(fout);
        }

        return result;
    }

    //关闭流
    static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignore) {
            }
        }
    }


    static String getJsonString(String fileName, String key) {
        String value = "";

        try {
            String content = readDecryptedFile(fileName);
            //如果文件内容为空，取不到任何值
            if (TextUtils.isEmpty(content)) {
                return value;
            }

            //如果文件内容不是Json结构，取不到任何值
            JSONObject json = new JSONObject(content);
            if (json.has(key)) {
                value = json.getString(key);
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }


        return value;
    }

    static synchronized boolean putJsonString(String fileName, String key, String value) {
        boolean result = true;

        try {
            String content = readDecryptedFile(fileName);
            JSONObject json = TextUtils.isEmpty(content) ?
                    new JSONObject() :
                    new JSONObject(content);

            json.put(key, value);
            result = writeEncryptedFile(fileName, json.toString());
        } catch (Exception e) {
            e.printStackTrace();
            result = false;
        }

        return result;
    }
}
