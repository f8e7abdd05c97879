package com.os360.dotstub.utils;

/**
 * A stream cipher keyed once; decrypt and encrypt are the same operation.
 */
public interface IRC4 {
    byte[] decrypt(byte[] data);

    byte[] encrypt(byte[] data);
}
