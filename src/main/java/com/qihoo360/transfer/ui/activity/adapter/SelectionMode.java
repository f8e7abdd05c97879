/*
 * How GalleryAdapter.updateData applies selection after new entries are loaded.
 */
package com.qihoo360.transfer.ui.activity.adapter;

public enum SelectionMode {
	All, Part, None
}
