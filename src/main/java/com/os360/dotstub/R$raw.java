/*
 * Holds one identifier for a raw resource, read back as unprocessed bytes rather than parsed
 * content.
 */
package com.os360.dotstub;

public final class R$raw {
    public static final int bgvoice = 2131165185;
}
