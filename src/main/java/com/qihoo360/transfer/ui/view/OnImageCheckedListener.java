package com.qihoo360.transfer.ui.view;

/**
 * Callback that receives the XUIImageCheck view an image-check event came from.
 */
public interface OnImageCheckedListener{
	void onImageChecked(XUIImageCheck imageCheck);
}
