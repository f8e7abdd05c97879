/*
 * The two media view modes a fragment can display: gallery and album.
 */
package com.qihoo360.transfer.ui.activity.fragment;

public enum MediaViewType
{
    Gallery_Type,
    Album_Type
}
