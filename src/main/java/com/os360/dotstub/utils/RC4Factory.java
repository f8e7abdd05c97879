package com.os360.dotstub.utils;

/**
 * RC4 over the server responses, keyed with the key the manifest gives (DOT_BULL_QUERY_KEY …).
 */
public class RC4Factory {

    public static IRC4 create(final String key) {
        return new IRC4() {
            @Override
            public byte[] decrypt(byte[] data) {
                return crypt(key.getBytes(), data);
            }

            @Override
            public byte[] encrypt(byte[] data) {
                return crypt(key.getBytes(), data);
            }
        };
    }

    static byte[] crypt(byte[] key, byte[] data) {
        int[] s = new int[256];
        for (int i = 0; i < 256; i++) {
            s[i] = i;
        }
        int j = 0;
        for (int i = 0; i < 256; i++) {
            j = (j + s[i] + (key[i % key.length] & 0xff)) & 0xff;
            int t = s[i];
            s[i] = s[j];
            s[j] = t;
        }
        byte[] out = new byte[data.length];
        int i = 0;
        j = 0;
        for (int k = 0; k < data.length; k++) {
            i = (i + 1) & 0xff;
            j = (j + s[i]) & 0xff;
            int t = s[i];
            s[i] = s[j];
            s[j] = t;
            out[k] = (byte) (data[k] ^ s[(s[i] + s[j]) & 0xff]);
        }
        return out;
    }
}
