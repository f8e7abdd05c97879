package com.qihoo360.transfer.ui.image;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;

final class LoadHandler extends Handler {
    
    final ImageLoader loader;
    
    /**
     * The implicit Handler() call binds to the current thread's Looper and throws when that thread
     * has none.
     */
    LoadHandler(ImageLoader loader) {
        this.loader = loader;
    }
    
    @Override
    public final void handleMessage(final Message message) {
        ImageCallback imageCallback;
        NamedImageCallback apkCallback;
        ImageMessage result;
        Drawable drawable;
        ImageLoadCallback callback;
        String name;
        int position;
        ImageResult result2;
        Drawable drawable2;
        NamedImageResult result3;
        Drawable drawable3;
        String name2;
        // message.what selects the type of obj: 1 ImageMessage, 2 ImageResult, 3 NamedImageResult.
        // A mismatched obj throws ClassCastException, and other codes are ignored.
        switch (message.what) {
            case 1:
                result = (ImageMessage) message.obj;
                callback = result.callback;
                drawable = result.drawable;
                name = result.name;
                position = result.position;
                if (callback != null) {
                    callback.onIconLoaded(drawable, name);
                }
                break;
            case 2:
                result2 = (ImageResult) message.obj;
                imageCallback = result2.callback;
                drawable2 = result2.drawable;
                position = result2.position;
                break;
            case 3:
                result3 = (NamedImageResult) message.obj;
                apkCallback = result3.callback;
                drawable3 = result3.drawable;
                name2 = result3.name;
                break;
            default:
                break;
        }
    }
}
