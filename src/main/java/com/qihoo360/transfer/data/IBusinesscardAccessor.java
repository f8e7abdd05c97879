/*
 * Contract for counting and clearing each data category: contacts, SMS, call logs, images, videos,
 * user apps, music and ebooks, plus a general clear. Every operation takes a Context from the
 * caller. Contact, SMS and call-log deletes return an int result, while image, video and music
 * deletes return nothing, so callers get no outcome for those three. User apps and ebooks have
 * count methods but no delete method.
 */
package com.qihoo360.transfer.data;

import android.content.Context;

public interface IBusinesscardAccessor {
    /***************************************************
     * Contact处理
     **************************************************/

    public int loadContactCount(Context ctx);

    /**
     * Returns the int result of the delete as the implementation reports it.
     */
    public int deleteAllContact(Context ctx);

    /***************************************************
     * Sms处理
     **************************************************/

    public int loadSmsCount(Context ctx);

    public int deleteAllSms(Context ctx);
    
    /***************************************************
     * Calllog处理
     **************************************************/

    public int loadCalllogCount(Context ctx);
    
    public int deleteAllCalllog(Context ctx);
    
    /***************************************************
     * Photo处理
     **************************************************/

    public int loadImageCount(Context ctx);

	public void deleteAllImage(Context c);
    
    /***************************************************
     * Video处理
     **************************************************/

    public int loadVideoCount(Context ctx);

	public void deleteAllVideo(Context c);
    
    /***************************************************
     * 应用处理
     **************************************************/

    public int loadUserAppCount(Context ctx);

    /***************************************************
     * 音乐处理
     **************************************************/

    public int justloadMusicCount(Context ctx);

    public void deleteAllMusic(Context c);

    /***************************************************
     * 电子书处理
     **************************************************/

    public int loadEbookCount(Context ctx);


    /***************************************************
     * 其它处理
     **************************************************/

    public void clear();
}
