/*
 * Keeps a list of device-id stores and resolves one id from them. getId returns the first
 * non-empty value in list order and caches it, setId caches a new id and offers it to every store,
 * and getAllIds gives each store's current value by name. The list follows priority only after
 * sortSources has run, so sources should be added and sorted before the first getId. An Exception
 * from one store is swallowed, so it does not stop the others.
 */
package com.qihoo.sdk.qhdeviceid;

import android.content.Context;
import android.text.TextUtils;

import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class DeviceIdProvider {
    private String cachedId = null;
    private List<IdSource> sources = new LinkedList<>();

    synchronized void addSource(IdSource source) {
        sources.add(source);
    }

    /**
     * 各数据源按照priority大小降序排列
     */
    void sortSources() {
        // Orders by descending priority, so with the stores at 4, 3 and 2 the order is shared
        // preferences, settings, sdcard. This method is not synchronized, so it should not run
        // while other threads add or read sources.
        Collections.sort(sources, new Comparator() {
            @Override
            public int compare(Object o, Object o1) {
                return compareSources((IdSource)o, (IdSource)o1);
            }
            public int compareSources(IdSource first, IdSource second) {
                return second.priority - first.priority;
            }
        });
    }

    /**
     * 依据当前时间以及上次记录的时间，判断间隔是否已达到4小时
     */
    boolean isUploadDue(Context context, QHDevice.DataType dataType) {
        long uploadPeriod = 14400000L;
        // A missing timestamp defaults to 0, so the first check is always due. 14400000 ms is 4 ×
        // 60 × 60 × 1000.
        return (System.currentTimeMillis() - QHDevice.getLongPref(context, "LastTime_" + dataType.name(), 0L)) >= uploadPeriod;
    }

    synchronized String getId() {
        if(cachedId == null) {
            for(IdSource source : sources) {
                try {
                    String value = source.read();
                    if(!TextUtils.isEmpty(value)) {
                        cachedId = value;
                        return value;
                    }
                } catch (Exception e) {
                }
            }
            // An empty result is not cached, so the next call reads the stores again.
            return "";
        } else {
            return cachedId;
        }
    }

    synchronized Map<String, String> getAllIds() {
        Map<String, String> ids = new HashMap<String, String>();
        // An empty value is kept as "", while a store that throws is left out of the map. Two
        // stores with the same sourceName leave only the later value.
        for(IdSource source : sources) {
            try {
                String value = source.read();
                if(TextUtils.isEmpty(value)) {
                    ids.put(source.sourceName, "");
                } else {
                    ids.put(source.sourceName, value);
                }
            } catch (Exception e) {
            }
        }
        return ids;
    }

    synchronized void setId(String id) {
        if(id != null && id.length() != 0) {
            cachedId = id;
            for(IdSource source : sources) {
                try {
                    source.write(cachedId);
                } catch (Exception e) {
                }
            }
        }
    }
}
