/*
 * Process-wide singleton that caches DataInfo objects in a two-level map, keyed first by adv and
 * then by packageName. Writers need a non-null adv and otherwise throw
 * DataInfoCacheDatasException. Readers given a null adv fall back to the Config.PID bucket.
 * Entries are stored by reference, so modifyCacheDataInfoDataJson changes the same object that
 * other holders see.
 */
package com.os360.dotstub.cache;

import com.os360.dotstub.FXDotStub.Config;
import com.os360.dotstub.DotStub.DataBuilder.DataInfo;
import com.os360.dotstub.excetions.DataInfoCacheDatasException;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DataInfoCacheDatasHelper
{
  private static DataInfoCacheDatasHelper instance;
  private DataInfoCacheDatas dataInfoCacheDatas = new DataInfoCacheDatas();

  private DataInfoCacheDatasHelper() {
  }

  public static synchronized DataInfoCacheDatasHelper getInstance() {
    if (instance == null) {
      instance = new DataInfoCacheDatasHelper();
    }
    return instance;
  }

  public void setDataCache(String adv, List<DataInfo> dataInfoList) throws DataInfoCacheDatasException {
    if (adv == null) {
      throw new DataInfoCacheDatasException("params adv is null is not allowed");
    }
    Map dataInfoMaps = (Map)this.dataInfoCacheDatas.dataListByAdv.get(adv);
    if (dataInfoMaps == null) {
      dataInfoMaps = new HashMap();
    }

    // A null or empty list clears the bucket; otherwise entries are merged, not replaced. For
    // example, bucket {p1, p2} plus list [p3] gives {p1, p2, p3}, and a repeated packageName keeps
    // the last DataInfo.
    if ((dataInfoList == null) || (dataInfoList.size() == 0)) {
      if (dataInfoMaps != null) {
        dataInfoMaps.clear();
      }
    } else {
      if (dataInfoMaps == null) {
        dataInfoMaps = new HashMap();
      }
      for (DataInfo dataInfo : dataInfoList) {
        dataInfoMaps.put(dataInfo.packageName, dataInfo);
      }
    }

    this.dataInfoCacheDatas.dataListByAdv.put(adv, dataInfoMaps);
  }

  public void addDataCacheByDataInfo(String adv, DataInfo dataInfo) throws DataInfoCacheDatasException {
    if (adv == null) {
      throw new DataInfoCacheDatasException("params adv is null is not allowed");
    }

    if (dataInfo != null) {
      Map dataInfoMaps = (Map)this.dataInfoCacheDatas.dataListByAdv.get(adv);

      // The bucket is created and registered before the put, so the first entry for a new adv is
      // kept.
      if (dataInfoMaps == null) {
        dataInfoMaps = new HashMap();
        this.dataInfoCacheDatas.dataListByAdv.put(adv, dataInfoMaps);
      }
      dataInfoMaps.put(dataInfo.packageName, dataInfo);
    }
  }

  /**
   * Looks only in the given adv bucket, or in Config.PID when adv is null; other buckets are never
   * searched.
   */
  public DataInfo getCacheDataInfo(String adv, String packageName) {
    DataInfo dataInfo = null;
    if (adv == null) {
      dataInfo = getCacheDataInfo(packageName);
    } else {
      Map dataInfoMaps = (Map)this.dataInfoCacheDatas.dataListByAdv.get(adv);

      if (dataInfoMaps != null) {
        dataInfo = (DataInfo)dataInfoMaps.get(packageName);
      }
    }return dataInfo;
  }

  public DataInfo getCacheDataInfo(String packageName) {
    Map dataInfoMaps = null;
    DataInfo dataInfo = null;
    dataInfoMaps = (Map)this.dataInfoCacheDatas.dataListByAdv.get(Config.PID);

    if (dataInfoMaps != null) {
      dataInfo = (DataInfo)dataInfoMaps.get(packageName);
    }
    return dataInfo;
  }

  public void modifyCacheDataInfoDataJson(String adv, String packageName, String dataJson) {
    DataInfo cacheDataInfo = getCacheDataInfo(adv, packageName);

    // A null or empty dataJson is ignored, as is a package not cached under that adv.
    if ((cacheDataInfo != null) && (dataJson != null) && (dataJson.length() != 0))
      cacheDataInfo.dataJson = dataJson;
  }

  public static class DataInfoCacheDatas
  {
    public Map<String, Map<String, DataInfo>> dataListByAdv = new HashMap();
    public Map<String, DataInfo> dataInfoMap = new HashMap();
  }
}
