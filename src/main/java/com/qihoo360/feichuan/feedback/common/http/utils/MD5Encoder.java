/*
 * Computes a lowercase hexadecimal MD5 string for a file or a byte array through one shared
 * MessageDigest, which is why both public methods are synchronized. Files up to 64 KB are hashed
 * whole. Larger files are hashed by sampling four 16 KB blocks, so their result fingerprints those
 * samples, not the whole content. digest() resets the shared digest after each call.
 */
package com.qihoo360.feichuan.feedback.common.http.utils;

import java.io.File;
import java.io.RandomAccessFile;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;

/**
 * MD5编码
 */
public class MD5Encoder {
    private static final String TAG = "MD5Encoder";
    private static final int MAX_FILE_SIZE = 1024 * 64;
    private static final int BLOCK_SIZE = 1024 * 16;

    /**
     * Stays null if MD5 is unavailable; the file method then throws instead of hashing.
     */
    private static MessageDigest digest = null;

    static {
        try {
            digest = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e1) {
            HttpLOG.e(TAG, "get MD5 instance failed(NoSuchAlgorithmException): " + e1.getMessage());
        }
        if (digest == null) {
            HttpLOG.e(TAG, "get MD5 instance failed");
        }
    }

    public static synchronized String getMD5String(File file) throws Exception {
        if (digest == null) {
            throw new Exception("failed because illegal digest");
        }

        RandomAccessFile rf = null;
        try {
            rf = new RandomAccessFile(file, "r");
            long pos = rf.length();
            if (pos > MAX_FILE_SIZE) {
                // Large files: hash four blocks taken at the start, 1/4, 3/4 and the end
                long offset1 = (long) Math.floor(1L * pos / 4L);
                // For a 100000-byte file, offset1 is 25000 and offset2 is 75000. The blocks read
                // are bytes 0 to 16383, 25000 to 41383, 58616 to 74999 (ending at the 3/4 mark)
                // and 83616 to 99999.
                long offset2 = (long) Math.floor(3L * pos / 4L);
                byte[] buffer = new byte[MAX_FILE_SIZE];

                int rs = 0;
                rs += rf.read(buffer, 0, BLOCK_SIZE);

                rf.seek(offset1);
                rs += rf.read(buffer, BLOCK_SIZE, BLOCK_SIZE);

                rf.seek(offset2 - BLOCK_SIZE);
                rs += rf.read(buffer, BLOCK_SIZE * 2, BLOCK_SIZE);

                rf.seek(pos - BLOCK_SIZE);
                rs += rf.read(buffer, BLOCK_SIZE * 3, BLOCK_SIZE);

                // A read may return fewer bytes than asked, so the total must be exactly 64 KB
                // before the buffer is hashed.
                if (rs != MAX_FILE_SIZE) {
                    throw new Exception("failed becaust read(" + rs + "bytes not " + MAX_FILE_SIZE + "bytes)");
                }
                digest.update(buffer);
            } else {
                // pos fits in an int because this branch only sees files of at most 64 KB. An
                // empty file gives an empty buffer and the MD5 of no bytes.
                byte[] buffer = new byte[(int) pos];
                int rs = rf.read(buffer, 0, (int) pos);
                if (rs != pos) {
                    throw new Exception("failed becaust read(" + rs + "bytes not file size(" + MAX_FILE_SIZE + "bytes))");
                }
                digest.update(buffer, 0, (int) pos);
            }

        } finally {
            if (rf != null) {
                try {
                    rf.close();
                } catch (Exception e) {
                    HttpLOG.e(TAG, "close random access file failed(Exception): " + e.getMessage());
                }
            }
        }

        byte[] hash = digest.digest();
        return bufferToHex(hash, 0, hash.length);
    }

    public static synchronized String getMD5String(byte[] data) {
        digest.update(data);
        byte[] hash = digest.digest();
        return bufferToHex(hash, 0, hash.length);
    }

    private static String bufferToHex(byte[] bytes, int offset, int length) {
        String str = "";
        int end = offset + length;
        if (end > bytes.length) {
            end = bytes.length;
        }
        int i = offset;
        for (; i < end; i++) {
            // OR-ing the masked byte into 0xFFFFFF00 always gives eight hex characters, so the
            // last two are the zero-padded byte. For example, 0x0A gives ffffff0a and then 0a.
            str = str + Integer.toHexString(0xFFFFFF00 | bytes[i] & 0xFF).substring(6);
        }
        return str.toLowerCase(Locale.getDefault());
    }
}
