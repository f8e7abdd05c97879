package com.os360.dotstub.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

/**
 * MD5 of downloaded APK files, compared with the MD5 the server gives.
 */
public class MD5Util {

    public static String getFileMD5Value(String path) {
        return path == null ? null : getFileMD5Value(new File(path));
    }

    public static String getFileMD5Value(File file) {
        if (file == null || !file.isFile()) {
            return null;
        }
        InputStream in = null;
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            in = new FileInputStream(file);
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                md.update(buf, 0, n);
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : md.digest()) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception ignored) {
                }
            }
        }
    }

    public static boolean checkMd5Value(String md5a, String md5b) {
        return md5a != null && md5b != null && md5a.equalsIgnoreCase(md5b);
    }

    public static boolean checkFileMd5Value(File file, String md5) {
        return checkMd5Value(getFileMD5Value(file), md5);
    }
}
