// Stand-in for the Reaper ad SDK's collection helper (an ad SDK internal): a collection as text for logs.
package com.norrinix.utils;

import java.util.Collection;

public class CollectionUtils {
    public static String format(Collection<?> collection) {
        return collection == null ? "null" : collection.toString();
    }
}
