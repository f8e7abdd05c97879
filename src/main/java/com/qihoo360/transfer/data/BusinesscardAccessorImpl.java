/*
 * Answers per-category count and delete-all requests. Most counts are read from fields that the
 * shared DataCenter singleton has already loaded, not from fresh provider queries, so they reflect
 * DataCenter's last load. Contact, SMS and call-log deletes go to singleton accessors fetched in
 * the constructor and return their counts. Music delete calls AudioAccessor statically. Image and
 * video deletes and clear do nothing. Contact groups are the only data this class loads itself,
 * and it caches them on first use.
 */
package com.qihoo360.transfer.data;

import android.content.Context;

import com.qihoo360.feichuan.business.media.AudioAccessor;
import com.qihoo360.feichuan.business.media.ImageAccessor;
import com.qihoo360.feichuan.business.media.VideoAccessor;
import com.qihoo360.feichuan.business.media.model.AlbumInfo;
import com.qihoo360.feichuan.business.media.model.AppInfo;
import com.qihoo360.feichuan.business.media.model.AudioInfo;
import com.qihoo360.feichuan.business.media.model.VideoInfo;
import com.qihoo360.feichuan.engine.DataCenter;
import com.qihoo360.transfer.data.calllog.CallLogInfo;
import com.qihoo360.transfer.data.calllog.CalllogAccessor;
import com.qihoo360.transfer.data.sms.SmsDataAccessor;
import com.qihoo360.transfer.data.sms.model.SmsSizeInfo;
import com.qihoo360.transfer.data.vcard.ContactAccessor;
import com.qihoo360.transfer.data.vcard.model.ContactInfo;
import com.qihoo360.transfer.data.vcard.model.GroupInfo;

import java.util.ArrayList;

public class BusinesscardAccessorImpl implements IBusinesscardAccessor{
    private final static String TAG = "BusinesscardAccessorImpl";

    /**
     * These ids start at -1; no shown method reads or changes them.
     */
    private long mAlarmId = -1;
    private long mRingtoneId = -1;
    private long mNotificationId = -1;

	/** 所有联系人分组 */
	private ArrayList<GroupInfo> mGroupInfoList;
    private ArrayList<ContactInfo> mContactInfoList;
	
    private ImageAccessor mImageAccessor;
	private ArrayList<AlbumInfo> mAlbumInfoList;
    private int[] mImageCount;
    private int mImageTotal;
    private int mAllImageTotal;
    private int mTotalCount;
    private int mSuccessedCount;
    private int mDealedCount;
    
    private AudioAccessor mAudioAccessor;
    private ArrayList<AudioInfo> mAudioInfoList;

    private VideoAccessor mVideoAccessor;
    private ArrayList<VideoInfo> mVideoInfoList;
    
    private ArrayList<AppInfo> mAppInfoList;
    
    private ArrayList<SmsSizeInfo> mSmsInfoList;
    private boolean smsCreate = false;
    
    private ArrayList<CallLogInfo> mCallLogInfoList;
    
    /*Contact Calllog  Sms Accessor*/
    private ContactAccessor mContactAccessor ;
    private SmsDataAccessor mSmsDataAccessor ;
    private CalllogAccessor mCalllogAccessor ;
    
    /**
     * The delete methods dereference these accessors directly, so they rely on getInstance
     * returning non-null here.
     */
    public BusinesscardAccessorImpl(){
        /*初始化每种类型Accessor*/
        mContactAccessor = ContactAccessor.getInstance();
        mSmsDataAccessor = SmsDataAccessor.getInstance();
        mCalllogAccessor = CalllogAccessor.getInstance();
    }
    
	/**
	 * Lazy cache: once a non-null list is stored it is returned on every later call without
	 * reloading. If the accessor is null the field stays null and the load is retried on the next
	 * call.
	 */
	public ArrayList<GroupInfo> loadAllGroup(final Context ctx) {
        if (mGroupInfoList == null) {
            mGroupInfoList = (ArrayList<GroupInfo>) ((mContactAccessor != null) ? mContactAccessor
                    .loadAllGroups(ctx.getContentResolver(), null) : null);
        }
        return mGroupInfoList;
	}

    @Override
    public int loadContactCount(Context c) {
    	int length = 0;
    	// detailCount is cast to int, so a value beyond int range would be truncated.
    	length = (int) DataCenter.getInstance().sContactInfo.detailCount;
    	return length ;
    }

    @Override
    public int deleteAllContact(Context ctx) {
        // Returns whatever count the accessor reports for the delete.
        return mContactAccessor.deleteAllContacts(ctx.getContentResolver());
    }

    @Override
    public int loadSmsCount(Context ctx) {
    	int length = 0;
    	length = (int) DataCenter.getInstance().sSMSInfo.detailCount;
    	
        return length ;
    }

    @Override
    public int deleteAllSms(Context ctx) {
        return mSmsDataAccessor.deleteAll(ctx.getContentResolver());
    }

    @Override
    public int loadCalllogCount(Context ctx) {
    	// Reads DataCenter's cached figure; it stays stale until DataCenter reloads.
    	int length = (int) DataCenter.getInstance().sCallLogInfo.detailCount;
        return length;
    }

    @Override
    public int deleteAllCalllog(Context ctx) {
        return mCalllogAccessor.deleteAll(ctx.getContentResolver());
    }

    @Override
    public int loadImageCount(Context ctx) {
    	int length = 0;
    	// A null album list gives 0.
    	if(DataCenter.getInstance().sAlbumList != null){
    		// Sums picNum over the albums, so albums with 12 and 30 pictures give 42. Any
    		// Throwable is swallowed and the partial sum so far is returned.
    		try{
    			for(int j = 0; j < DataCenter.getInstance().sAlbumList.size(); j++){
    				length += DataCenter.getInstance().sAlbumList.get(j).picNum;
    			}
    		}catch(Throwable th){
    		}
    	}
    	return length ;
    }

    @Override
    public void deleteAllImage(Context ctx) {
    	 
    }

    @Override
    public int loadVideoCount(Context ctx) {
    	int length = 0;
    	// The count is the number of video entries, 0 when the list is null.
    	if(DataCenter.getInstance().sVideoInfoList != null){
    		length = DataCenter.getInstance().sVideoInfoList.size();
    	}
    	return length;
    }

    @Override
    public void deleteAllVideo(Context ctx) {
    }

    public ArrayList<AppInfo> getUserAppInfo(){
    	return mAppInfoList;
    }
    
    @Override
    public int loadUserAppCount(Context ctx) {
        // Null is treated as an empty list, giving 0.
        return (mAppInfoList == null ? 0 : mAppInfoList.size());
    }
 
    @Override
    public int justloadMusicCount(Context ctx) {
        // The count is the size of DataCenter's music list, 0 when it is null.
        return (DataCenter.getInstance().sMusicList == null ? 0 : DataCenter.getInstance().sMusicList.size());
    }
    
    @Override
    public void deleteAllMusic(Context ctx) {
    	// Uses AudioAccessor statically, not the mAudioAccessor field.
    	AudioAccessor.deleteAllAudio(ctx);
    }
    
    @Override
    public int loadEbookCount(Context ctx) {
        // Ebooks are always reported as 0.
        return 0;
    }

    @Override
    public void clear() {
    }
}
