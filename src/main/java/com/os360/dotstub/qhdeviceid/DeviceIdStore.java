/*
 * Keeps one identifier in several IdSource objects. getValue returns the first non-empty read in
 * list order and caches it, propagateValue caches a value and offers it to every source, and
 * getAllValues reads all of them keyed by storage type. sortSources must run after the addSource
 * calls for reads to follow priority order.
 */
package com.os360.dotstub.qhdeviceid;

import android.content.Context;
import android.text.TextUtils;

import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class DeviceIdStore {
    private List<IdSource> sources;
    private String cachedValue;

    public DeviceIdStore() {
        cachedValue = null;
        sources = new LinkedList<IdSource>();
    }

    synchronized void addSource(IdSource source) {
        sources.add(source);
    }

    /**
     * Highest priority first, so the sources QHDevice builds are read in the order prefs (4),
     * settings (3), file (2).
     */
    void sortSources() {
        Collections.sort(this.sources, new Comparator() {
            public int compare(Object o, Object o1) {
                return ((IdSource) o1).priority - ((IdSource) o).priority;
            }
        });
    }

    /**
     * True once 14,400,000 ms (4 h) have passed since the time stored for this type; with no time
     * stored, the default 0 makes the first check true.
     */
    boolean isExpired(Context context,QHDevice.DataType dataType){
        long lastTime = QHDevice.getLongPref(context, "LastTime_" + dataType.name(), 0L);
        long current = System.currentTimeMillis();
        if ((current - lastTime) >=  4 * 60 * 60 * 1000) {
            return true;
        }
        return false;
    }

    synchronized String getValue() {
        String s;
        // Once a value is cached, the sources are not read again. A source that throws is skipped,
        // and with no hit "" is returned without caching, so later calls read the sources again.
        if (cachedValue == null) {
            Iterator itr = sources.iterator();
            while (itr.hasNext()) {
                try {
                    IdSource currentSource = ((IdSource) itr.next());
                    if (!TextUtils.isEmpty(s = currentSource.read())) {
                        cachedValue = s;
                        return s;
                    }
                } catch (Exception ignored) {
                }
            }
            return "";
        }
        return cachedValue;
    }

    synchronized Map<String,String> getAllValues(){
        Map<String,String> values =new HashMap<>();
        Iterator itr = sources.iterator();
        while (itr.hasNext()) {
            try {
                IdSource currentSource = ((IdSource) itr.next());
                String currentValue = currentSource.read();
                // Empty reads map to "", throwing sources are left out, and a repeated storageType
                // overwrites the earlier entry.
                if (TextUtils.isEmpty(currentValue)) {
                    values.put(currentSource.storageType,"");
                }else{
                    values.put(currentSource.storageType,currentValue);
                }
            } catch (Exception ex) {
            }
        }
        return values;
    }

    synchronized void propagateValue(String value) {
        // The cache is set even if every write fails; each source's own write rule decides whether
        // its stored value is replaced.
        if (value != null && value.length() != 0) {
            cachedValue = value;
            Iterator itr = sources.iterator();

            while (itr.hasNext()) {
                try {
                    IdSource currentSource = ((IdSource) itr.next());
                    currentSource.write(cachedValue);
                } catch (Exception ex) {
                }
            }
        }
    }
}
