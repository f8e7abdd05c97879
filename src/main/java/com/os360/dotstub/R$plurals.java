/*
 * Holds two plural string identifiers, resolved together with a count so the text can vary with
 * quantity.
 */
package com.os360.dotstub;

public final class R$plurals {
    public static final int notif_summary_active = 2131558400;
    public static final int notif_summary_waiting = 2131558401;
}
