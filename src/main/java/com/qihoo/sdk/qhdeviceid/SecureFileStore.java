/*
 * Stores small string key/value maps as AES-encrypted JSON files in one directory on external
 * storage. putValue reads and decrypts the whole file through readFile, sets one key in the JSON
 * object, and writes the result back encrypted through writeFile. getValue does the same read and
 * looks up one key. The directory path is built once and cached, and each access recreates the
 * directory if it is missing.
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

class SecureFileStore {

    /**
     * Absolute directory path, built on the first getDirectory call and reused after that; nothing
     * resets it.
     */
    private static String dirPath;

    static String getDirectory() {
        if (dirPath == null) {
            // The replace collapses doubled slashes, for example when the database path starts
            // with "/", so "/sdcard//db/" becomes "/sdcard/db/".
            dirPath = (Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + QHDevice.getDataBasePath() + "/").replace("//", "/");
        }
        // The check runs on every call, so a directory deleted after caching is created again; the
        // mkdirs result is ignored.
        File file = new File(dirPath);
        if (!file.exists()) {
            file.mkdirs();
        }
        return dirPath;
    }

    static String getValue(String file, String key) {
        // Returns "" if the file is missing, empty, undecryptable or not valid JSON, or if it
        // lacks the key.
        String result = "";
        try {
            String data = readFile(file);
            if (TextUtils.isEmpty(data)) {
                return result;
            }
            JSONObject json = new JSONObject(data);
            if (json.has(key)) {
                result = json.getString(key);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    static String readFile(String name) {
        String data = "";
        String dir = getDirectory();
        if (TextUtils.isEmpty(dir)) {
            return data;
        }
        File configFile = new File(dir, name);
        if (!configFile.exists()) {
            return data;
        }
        FileInputStream fis = null;
        // Oversized files are treated as corrupt and removed
        if (configFile.length() > 102400) {
            Log.w("FileUtils", "超出大小限制:" + 102400);
            configFile.delete();
            return data;
        }
        // The whole file is buffered and then decrypted in one call.
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try {
            fis = new FileInputStream(configFile);
            byte[] buf = new byte[1024];
            int len = 0;
            while ((len = fis.read(buf)) > 0) {
                bos.write(buf, 0, len);
            }
            data = AesUtil.decrypt("CHANGE_ME_KEY_16", bos.toByteArray());
        } catch (Exception e) {
            e.printStackTrace();
            // A file that can't be read or decrypted is deleted, so the next putValue starts from
            // an empty object.
            configFile.delete();
        } finally {
            closeQuietly(fis);
            closeQuietly(bos);
        }
        return data;
    }

    static boolean writeFile(String name, String data) {
        String dir = getDirectory();
        if (TextUtils.isEmpty(dir)) {
            return false;
        }
        if (TextUtils.isEmpty(name)) {
            return false;
        }
        File configFile = new File(dir, name);
        if (!configFile.getParentFile().exists()) {
            configFile.getParentFile().mkdirs();
        }
        if (!configFile.exists()) {
            try {
                // A failure here is only logged, because the FileOutputStream below also creates
                // the file.
                configFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (data == null) {
            data = "";
        }
        FileOutputStream fos = null;
        try {
            byte[] encryptData = AesUtil.encrypt("CHANGE_ME_KEY_16", data);
            // Passing false truncates the file, so the old ciphertext is replaced whole.
            fos = new FileOutputStream(configFile, false);
            fos.write(encryptData);
            fos.flush();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeQuietly(fos);
        }
        return false;
    }

    static void closeQuietly(Closeable io) {
        if (io != null) {
            try {
                io.close();
            } catch (IOException e) {
            }
        }
    }

    /**
     * Being a synchronized static method, it serializes the read-modify-write against other
     * putValue calls, but not against direct writeFile calls. If the stored data is not valid
     * JSON, it returns false and leaves the file unchanged.
     */
    static synchronized boolean putValue(String file, String key, String value) {
        try {
            String data = readFile(file);
            JSONObject json;
            if (TextUtils.isEmpty(data)) {
                json = new JSONObject();
            } else {
                json = new JSONObject(data);
            }
            json.put(key, value);
            return writeFile(file, json.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
