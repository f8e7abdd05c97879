/*
 * Holds only a private static ExecutorService field, initially null, and no methods.
 */
package com.dalbemex.nearfield.util;

import java.util.concurrent.ExecutorService;

public class GlobalUtil {
	private static ExecutorService executor = null;
}
