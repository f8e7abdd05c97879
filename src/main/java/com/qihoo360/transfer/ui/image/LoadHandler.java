/*
 * Delivers loaded images on the handler's thread by message code. Code 1 carries an ImageMessage
 * from ImageLoader and hands its drawable and package name to the request's callback; codes 2 and
 * 3 unpack an ImageResult or NamedImageResult into locals and call nothing; other codes are
 * ignored.
 */
package com.qihoo360.transfer.ui.image;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;

final class LoadHandler extends Handler {
    
    final ImageLoader loader;
    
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
        ImageResult imageResult;
        Drawable imageDrawable;
        NamedImageResult apkResult;
        Drawable apkDrawable;
        String apkName;
        switch (message.what) {
            case 1:
                result = (ImageMessage) message.obj;
                callback = result.callback;
                drawable = result.drawable;
                name = result.name;
                position = result.position;
                // A request queued without a callback is delivered nowhere.
                if (callback != null) {
                    callback.onIconLoaded(drawable, name);
                }
                break;
            case 2:
                imageResult = (ImageResult) message.obj;
                imageCallback = imageResult.callback;
                imageDrawable = imageResult.drawable;
                position = imageResult.position;
                break;
            case 3:
                apkResult = (NamedImageResult) message.obj;
                apkCallback = apkResult.callback;
                apkDrawable = apkResult.drawable;
                apkName = apkResult.name;
                break;
            default:
                break;
        }
    }
}
