/*
 * Holds integer identifiers for two dimension resources, used as lookup keys for sizes.
 */
package com.os360.dotstub;

public final class R$dimen {
    public static final int dot_stub_progressbar_text_size_item = 2131361832;
    public static final int dot_stub_progressbar_text_size_item_width = 2131361833;
}
