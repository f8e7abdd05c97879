package com.qihoo360.feichuan.business.media.model.cache;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 缓存文件名与位图存盘
 */
public class Utils {

    /**
     * 以 MD5 作为磁盘缓存的文件名, 取不到 MD5 时退回 hashCode
     */
    public static String hashKeyForDisk(String key) {
        String cacheKey;
        try {
            final MessageDigest mDigest = MessageDigest.getInstance("MD5");
            mDigest.update(String.valueOf(key).getBytes());
            cacheKey = bytesToHexString(mDigest.digest());
        } catch (NoSuchAlgorithmException e) {
            cacheKey = String.valueOf(String.valueOf(key).hashCode());
        }
        return cacheKey;
    }

    private static String bytesToHexString(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            String hex = Integer.toHexString(0xFF & b);
            if (hex.length() == 1) {
                sb.append('0');
            }
            sb.append(hex);
        }
        return sb.toString();
    }

    /**
     * 以 PNG 存盘(保留透明, 用于应用图标)
     */
    public static void saveBitmapToFile(Bitmap bitmap, File file) throws IOException {
        saveBitmap(bitmap, file, Bitmap.CompressFormat.PNG, 100);
    }

    /**
     * 以 JPG 存盘(用于缩略图)
     */
    public static void saveJPGBitampToFile(Bitmap bitmap, File file) throws IOException {
        saveBitmap(bitmap, file, Bitmap.CompressFormat.JPEG, 85);
    }

    private static void saveBitmap(Bitmap bitmap, File file, Bitmap.CompressFormat format, int quality) throws IOException {
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        FileOutputStream out = new FileOutputStream(file);
        try {
            bitmap.compress(format, quality, out);
            out.flush();
        } finally {
            out.close();
        }
    }
}
