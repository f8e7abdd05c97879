/*
 * Header entry for one album: its name, image count and position in the album list.
 */
package com.qihoo360.transfer.ui.fragement;

class ImageListHeadData {
    int groupIndex;
    String groupName;
    int groupCount;
}
