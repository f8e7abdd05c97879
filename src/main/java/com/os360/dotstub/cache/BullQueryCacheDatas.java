/*
 * Returns its cached DataInfo list only when a lookup matches the stored keyword or package name.
 * Lookups by package name also expire after five minutes. The constructor reads a query limit from
 * the QUERY_CONFIG preferences, and the limit is -1 when it is absent.
 */
package com.os360.dotstub.cache;

import android.content.Context;
import android.text.TextUtils;

import com.os360.dotstub.DotStub.DataBuilder.DataInfo;
import com.qihoo360.qikulog.Log;

import java.util.ArrayList;
import java.util.List;

public class BullQueryCacheDatas
{
  private static final String TAG = "BullQueryCacheDatas";
  private static final long UPDATE_TIME_VALIDATE_MILLISECOND = 300000L;
  private List<DataInfo> cacheDataList;
  private int bulllimitQueryCount;
  private Context mContext;
  private long lastUpdateTimeStamp;
  private String qurryKeyWords = "";
  private String qurryPackageName = "";

  public BullQueryCacheDatas(Context context) {
    this.mContext = context;
    this.cacheDataList = ( new ArrayList());
    this.bulllimitQueryCount = this.mContext.getSharedPreferences("QUERY_CONFIG", Context.MODE_PRIVATE)
            .getInt("BULL_QUERY_LIMIT_COUNT", -1);
    Log.e(TAG, "[bulllimitQueryCount]" + this.bulllimitQueryCount);
  }

  public void qurryCacheDataListByQurryPackageName(String packageName)
  {
  }

  public List<DataInfo> getCacheDataListByQurryKeywords(String qurryKey) {
    // Only an exact, case-sensitive match returns the list; a null qurryKey never equals the
    // stored keyword, so it yields null.
    if ((this.qurryKeyWords != null) && (this.qurryKeyWords.equals(qurryKey)))
      return this.cacheDataList;
    return null;
  }

  public List<DataInfo> getCacheDataListByQurryPackageName(String qurryPck) {
    // When both the stored and the requested names are null or empty, the list is returned without
    // the five-minute age check.
    if ((TextUtils.isEmpty(this.qurryPackageName)) && (TextUtils.isEmpty(qurryPck))) {
      Log.e(TAG, "[getCacheDataListByQurryPackageName][qurryPackageName][" + this.qurryPackageName +
		      "][cachequrryPackageName]" + qurryPck);
      Log.e(TAG, "[getCacheDataListByQurryPackageName][cachePackage size]" + (this.cacheDataList == null ? 0 : this
		      .cacheDataList.size()));
      return this.cacheDataList;
    }

    if (this.qurryPackageName == null) {
      Log.e(TAG, "[getCacheDataListByQurryPackageName][qurryPackageName][is null][cacheDataList return null]");
      return null;
    }

    if (!this.qurryPackageName.equals(qurryPck)) {
      Log.e(TAG, "[getCacheDataListByQurryPackageName][cachePackage]" + qurryPck + "[requestPackage]" + qurryPck + "[return null]");
      return null;
    }

    long now = System.currentTimeMillis();

    // 300000 ms is five minutes: an update made 240000 ms ago still returns the list, while one
    // made 300000 ms ago or earlier returns null.
    if (now - this.lastUpdateTimeStamp >= 300000L) {
      Log.e(TAG, "[getCacheDataListByQurryPackageName][lastUpdateTimeStamp invalid][return null]");
      return null;
    }
    Log.e(TAG, "[getCacheDataListByQurryPackageName][cachePackage size]" + (this.cacheDataList == null ? 0 : this.cacheDataList.size()));
    return this.cacheDataList;
  }
}
