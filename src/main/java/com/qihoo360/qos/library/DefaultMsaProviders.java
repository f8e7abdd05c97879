/*
 * Stands in for an identifier SDK that is not present, so any device-ID lookup made through it
 * reports no support and returns no IDs.
 */
package com.qihoo360.qos.library;

import android.content.Context;

/**
 * 默认不支持任何MSA OAID SDK的实现
 */
public class DefaultMsaProviders implements MsaProviders {

    /**
     * Does nothing, so calling it before or after MdidSdkHelper_InitSdk makes no difference.
     */
    @Override
    public void JLibrary_InitEntry(final Context context) {
    }

    @Override
    public int MdidSdkHelper_InitSdk(final Context context, final boolean idMakerLogOn,
                                     final IIdentifierListener idProviderCallback) {
        // The callback runs at once on the caller's thread with unsupported status, before the
        // method returns 0, so idProviderCallback must be non-null.
        idProviderCallback.OnSupport(false, new IdSupplier() {
            @Override
            public boolean isSupported() {
                return false;
            }

            @Override
            public void shutDown() {
            }

            @Override
            public String getAAID() {
                return null;
            }

            @Override
            public String getVAID() {
                return null;
            }

            @Override
            public String getOAID() {
                return null;
            }
        });

        return 0;

    }

    /**
     * Always ready, so callers never wait for this provider.
     */
    @Override
    public boolean isProvidersReady() {
        return true;
    }
}
