/*
 * Stores small encrypted text files in a directory on external storage. getCacheDir resolves and
 * creates the directory, readFile and writeFile move whole files through AesUtil, and the JSON
 * helpers treat one file as an object of string fields. readFile and readJsonValue report a
 * missing or unusable file as an empty string. A file that is too large, or that cannot be read or
 * decrypted, is deleted, so the next write starts fresh.
 */
package com.qihoo.sdk.qhdeviceid;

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
 * 在外部存储器的数据目录中读写文件，文件内容加密存储
 */
class FileStorage {
    private static String cacheDir;

    FileStorage() {
    }

    /**
     * 获取外部存储器中的数据目录，不存在时创建
     */
    static String getCacheDir() {
        // The path is computed once per process and kept. The replace collapses the doubled slash
        // left when the base path starts or ends with "/", so root + "/" + "/a/" + "/" becomes
        // root + "/a/".
        if(cacheDir == null) {
            cacheDir = (Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + QHDevice.getDataBasePath() + "/").replace("//", "/");
        }

        File pathFile = new File(cacheDir);
        // This check runs on every call, so a directory removed after first use is recreated. The
        // mkdirs result is not checked.
        if(!pathFile.exists()) {
            pathFile.mkdirs();
        }

        return cacheDir;
    }

    /**
     * 读取数据目录中的文件，并解密获取文件内容
     * @param path 相对路径
     */
    static String readFile(String path) {
        String baseDir = getCacheDir();
        if(TextUtils.isEmpty(baseDir)) {
            return "";
        } else {
            File file = new File(baseDir, path);
            if(!file.exists()) {
                return "";
            } else if(file.length() > 102400L) {
                Log.w("FileUtils", "超出大小限制:" + 102400L);
                file.delete();
                return "";
            } else {
                ByteArrayOutputStream buffer = new ByteArrayOutputStream();
                FileInputStream input = null;
                try {
                    input = new FileInputStream(file);
                    byte[] bytes = new byte[1024];

                    // Reads 1024 bytes at a time until read reports no more bytes, collecting the
                    // whole file before decrypting it.
                    for(int count = input.read(bytes); count > 0; count = input.read(bytes)) {
                        buffer.write(bytes, 0, count);
                    }

                    // Uses the same key string as writeFile. Content that fails to decrypt lands
                    // in the catch below, which deletes the file.
                    return AesUtil.decrypt("STORAGE_KEY_0000", buffer.toByteArray());
                } catch (Exception e) {
                    e.printStackTrace();
                    file.delete();
                } finally {
                    closeQuietly(input);
                    closeQuietly(buffer);
                }

                return "";
            }
        }
    }

    /**
     * 向数据目录中写入加密后的文件内容
     * @param path 文件相对路径
     * @param fileContent 文件内容
     */
    static boolean writeFile(String path, String fileContent) {
        boolean success = false;
        String baseDir = getCacheDir();
        // An empty path is rejected and false is returned without touching the disk.
        if(!TextUtils.isEmpty(baseDir) && !TextUtils.isEmpty(path)) {
            File file = new File(baseDir, path);
            if(!file.getParentFile().exists()) {
                file.getParentFile().mkdirs();
            }

            if(!file.exists()) {
                try {
                    file.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if(fileContent == null) {
                fileContent = "";
            }

            FileOutputStream output = null;

            try {
                byte[] data = AesUtil.encrypt("STORAGE_KEY_0000", fileContent);
                // Passing false truncates the file, so each write replaces the whole file.
                output = new FileOutputStream(file, false);
                output.write(data);
                output.flush();
                // success is set only after both write and flush complete, so an exception in
                // encryption or I/O returns false.
                success = true;
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                closeQuietly(output);
            }
        }

        return success;
    }

    static void closeQuietly(Closeable c) {
        if(c != null) {
            try {
                c.close();
            } catch (IOException e) {
            }
        }

    }

    static String readJsonValue(String path, String key) {
        try {
            String content = readFile(path);
            if(TextUtils.isEmpty(content)) {
                return "";
            } else {
                JSONObject json = new JSONObject(content);
                // A missing key, an empty file and unparsable content all give "".
                return json.has(key)?json.getString(key):"";
            }
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Synchronized on the class so that two writers in this process cannot both read the old
     * object and lose one another's key. A corrupt file has already been deleted by readFile, so
     * it is replaced by a new object holding only this key.
     */
    static synchronized boolean writeJsonValue(String path, String key, String value) {
        try {
            String content = readFile(path);
            Object json = TextUtils.isEmpty(content)?new JSONObject():new JSONObject(content);
            ((JSONObject)json).put(key, value);
            return writeFile(path, ((JSONObject)json).toString());
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
