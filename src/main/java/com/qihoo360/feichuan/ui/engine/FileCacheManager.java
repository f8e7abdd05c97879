/*
 * Contract for a disk cache of icons, thumbnails and text content keyed by object id. It offers
 * per-kind save and read calls and an icon existence check, plus whole-cache clearing and a
 * cleanup check.
 */
package com.qihoo360.feichuan.ui.engine;

import android.graphics.Bitmap;

public interface FileCacheManager {
	
	public boolean saveIconToFile(String objId, Bitmap bitmap);
    public boolean saveThumbnailToFile(String objId, Bitmap bitmap);
    public Bitmap readAppItemIcon(String objId);
    public String readOtherFileContent(String objId);
    public Bitmap readThumbnailBitmap(String objId);
    public Bitmap readScaledThumbnailBitmap(String objId,int maxLenth);
    public boolean clearAllFile();
    public boolean existsIconBitmap(String objId);
    public void checkClearFile(boolean justCheck);
    
    public Boolean saveOtherFileContentToFile(String objId, String objStrVal);
}
