/*
 * Holds one category's totals, selection and size, and its support, selection and load flags.
 */
package com.qihoo360.transfer.data;

import com.qihoo360.feichuan.business.media.model.CommonInfo;

public class DataSelectItemInfo {
	CommonInfo.Category category;
	long sumNumber = 0;
	long selectedNumber = 0;
	long selectedSize = 0;
	boolean isSupport = true;
	boolean isSelected = true;
	boolean isLoaded = false;
}
