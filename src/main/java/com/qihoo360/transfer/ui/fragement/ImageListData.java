/*
 * One grid row: up to four images from one album, with unused slots left null and each image's
 * position within its album.
 */
package com.qihoo360.transfer.ui.fragement;

import com.qihoo360.feichuan.business.media.model.ImageInfo;

class ImageListData {
    int groupIndex;
    String groupName;
    ImageInfo imageInfo[] = new ImageInfo[4];
    int imageIndex[] = new int[4];
}
