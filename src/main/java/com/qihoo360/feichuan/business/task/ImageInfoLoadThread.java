/*
 * Runs image queries on new plain threads and hands each result back through a Handler created on
 * the calling thread, which then calls the given listener there. The calling thread needs a
 * Looper, because the no-argument Handler constructor binds to it. Each public method creates its
 * own Handler and Thread, so calls are independent and may finish in any order. getAllImages also
 * fills DataCenter.sAlbumList and DataCenter.allImageListMap.
 */
package com.qihoo360.feichuan.business.task;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.qihoo360.feichuan.business.media.ImageAccessor;
import com.qihoo360.feichuan.business.media.model.AlbumInfo;
import com.qihoo360.feichuan.business.media.model.ImageInfo;
import com.qihoo360.feichuan.engine.DataCenter;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("HandlerLeak")
public class ImageInfoLoadThread {
    ImageAccessor accessor;
    public interface OnLocalAlbumListener {
        void onAlbumLoaded(List<AlbumInfo> albumlist);
    }

    public interface OnLocalReccentListener {
        void onPhotoLoaded(List<ImageInfo> recentPhotoist);
    }
    public interface OnAllImageLoadedListener{
        void onAllImageLoaded(List<AlbumInfo> albumlist);
    }

    /**
     * This one ImageAccessor is shared by every worker thread that this object starts.
     */
    public ImageInfoLoadThread(Context context){
        accessor = new ImageAccessor(context);
    }

    public void getAlbums(final OnLocalAlbumListener listener) {
        final Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                List<AlbumInfo> albumlist = (List<AlbumInfo>)msg.obj;
                listener.onAlbumLoaded(albumlist);
            }
        };

        new Thread(new Runnable() {
            @Override
            public void run() {
                List<AlbumInfo> albumlist = accessor.getAlbums();
                Message m = new Message();
                m.obj = albumlist;
                handler.sendMessage(m);
            }
        }).start();
    }
    
    public void getAlbum(final String albumName,final OnLocalReccentListener listener){
        final Handler handler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                List<ImageInfo> photoList = (List<ImageInfo>)msg.obj;
                listener.onPhotoLoaded(photoList);
            }
        };
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<ImageInfo> photoList = accessor.getImagesByAlbum(albumName);
                Message m = new Message();
                m.obj = photoList;
                handler.sendMessage(m);
            }
        }).start();
    }
    
    
    public void getAllImages(final OnAllImageLoadedListener listener) {
        final Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                List<AlbumInfo> albumList = (List<AlbumInfo>)msg.obj;
                listener.onAllImageLoaded(albumList);
            }
        };
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<AlbumInfo> albumList = accessor.getAlbums();
                // sAlbumList points at the same list the loop then updates, so recent values are
                // written after the list is published.
                DataCenter.getInstance().sAlbumList = albumList;
                Map<String, List<ImageInfo>> imageListMap = new HashMap<String, List<ImageInfo>>();
                for (AlbumInfo albumInfo : albumList) {
                    String albumName = albumInfo.disPlayName;
                    List<ImageInfo> photoList = accessor.getImagesByAlbum(albumName);
                    // Albums whose query returns null or an empty list get no map entry and keep
                    // their previous recent value.
                    if (null != photoList && photoList.size() > 0) {
                        // Reversing puts the accessor's last image first, and that image's path
                        // becomes the album's recent value. For example, [a, b, c] becomes [c, b,
                        // a], so recent is the path of c.
                        Collections.reverse(photoList);
                        albumInfo.recent = photoList.get(0).filePath;
                        imageListMap.put(albumName, photoList);
                    }
                }
                // The map is swapped in only after every album has been processed, and it is keyed
                // by disPlayName.
                DataCenter.getInstance().allImageListMap = imageListMap;
                Message m = new Message();
                m.obj = albumList;
                handler.sendMessage(m);
            }
        }).start();
    }
    
}
