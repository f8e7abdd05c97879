/*
 * Declares an empty interface in the plugin package, with no members.
 */
package com.tencent.mm.sdk.plugin;

public interface a_2 {
}
