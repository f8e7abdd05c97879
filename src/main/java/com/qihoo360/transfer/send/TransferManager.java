/*
 * Keeps the process-wide registry of transfer items, both by key and in insertion order, along
 * with per-type file lists. Items report pending files and progress back through the
 * TransferListener methods. dispatch turns each enabled item's pending files into FileItems and
 * records and hands them on. syncTypes passes the files gathered by addFile, addRingtone,
 * addWallpaper and addWifi to each type's handler. clear resets all state, including the progress
 * source.
 */
package com.qihoo360.transfer.send;

import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.qihoo360.mobilesafe.businesscard.model2.MediaEntry;
import com.qihoo360.transfer.ui.image.AppSettings;
import com.qihoo360.transfer.util.FileCategory;
import com.qihoo360.transfer.util.RecordProgressListener;
import com.qihoo360.transfer.util.RecoverUtils;
import com.qihoo360.transfer.util.TransferFileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public final class TransferManager implements Tracker,
  TransferListener {
  private static TransferManager instance = null;
  /**
   * entries and order hold the same items, because addItem and removeItem update both, so each key
   * appears once in order.
   */
  private ConcurrentHashMap entries = new ConcurrentHashMap();
  private ArrayList order = new ArrayList();
  /**
   * pending maps a type to the SendPayload lists from addPending, and typeFiles maps a type to the
   * lists built by addEntry.
   */
  private ArrayMap pending = new ArrayMap();
  private ArrayMap typeFiles = new ArrayMap();
  private ArrayMap counts = new ArrayMap();
  /**
   * Holds the number of pending files per type at the last dispatch, not bytes.
   */
  private ArrayMap sizes = new ArrayMap();
  private RecoverUtils progress = null;

  private static long sumSizes(final List files) 
  {
    long size = 0;
    // A null list gives 0, and entries that throw while being sized are left out of the sum.
    if (files != null) {
      Iterator iter = files.iterator();
      while (iter.hasNext()) {
        try {
          size += ((MediaEntry) iter.next()).getSize();
        } catch (Exception e) {
          // entries whose size cannot be read are skipped
        }
      }
    }
    return size;
  }

  public static synchronized TransferManager getInstance() 
  {
    if (instance != null) {
      return instance;
    } else {
      instance = new TransferManager();
    }
    return instance;
  }

  private void addEntry(final String path,final String key) 
  {
    List lst;
    // A null key adds nothing, and the first path for a key creates its list.
    if (key != null) {
      if (typeFiles.containsKey(key)) {
        lst = (List) typeFiles.get(key);
      } else {
        lst = new ArrayList();
        typeFiles.put(key, lst);
      }
      SendPayload item = new SendPayload(path, key, null);
      lst.add(item);
    }
  }

  private static void fillItems(final List files, final List recs, final List pendingFiles) 
  {
    // Nothing happens without pending files or without at least one target list. Each payload
    // becomes a FileItem and, when recs is given, its TransferConfig record.
    if (pendingFiles != null && (files != null || recs != null)) {
      FileItem fileItem;
      Iterator iter = pendingFiles.iterator();
      while (iter.hasNext()) {
        SendPayload item = (SendPayload) iter.next();
        fileItem = new FileItem(item.getPath(), item.getName(), item.getData());
        if (files != null) {
          files.add(fileItem);
        }
        if (recs != null) {
          recs.add(fileItem.toRecord());
        }
      }
    }
  }

  private TransferItem findItem(final String key) 
  {
    // Unlike getItem, null or empty keys are rejected before the map is consulted.
    return (TextUtils.isEmpty(key) || !entries.containsKey(key)) ? null:(TransferItem)entries.get(key);
  }

  public final TransferItem getItem(final String key) 
  {
    return entries.containsKey(key) ? (TransferItem)entries.get(key):null;
  }

  @Override
  public final void onProgress(final long progressValue, final String path, final TransferItem item) 
  {
    int total = 0;
    int cur = 0;
    float rate = 0.0F;
    if (progress != null) {
      RecordProgressListener listener = progress.getListener();
      if (listener != null) {
        // progress reported together with an item only covers half of the range
        float fweight = 1.0F;
        if (item != null) {
          fweight = 0.5F;
        }
        total = progress.getTotalProgress();
        rate = fweight * progress.getStepRange();
        // progressValue is a percentage of the weighted step range, cut by integer division. With
        // start 20, range 40 and an item given, rate is 20, and 50 percent gives 20 + 1000/100 =
        // 30.
        cur = progress.getStartProgress() + (int)(rate * progressValue) / 100;
        listener.onProgress(total, cur, FileCategory.OTHER, 0, 0, path);
        // At 100 percent or more, the computed position is committed as the new progress.
        if (progressValue >= 100L) {
          progress.setProgress(cur);
        }
      }
    }
  }

  public final void addItem(final TransferItem item) 
  {
    String key = item.getKey();
    if (!TextUtils.isEmpty(key)) {
      // Re-adding a key replaces the old item and moves the new one to the end of the order, and
      // empty keys are ignored.
      if (entries.containsKey(key)) {
        TransferItem oldItem = (TransferItem)entries.remove(key);
        order.remove(oldItem);
      }
      entries.put(key, item);
      order.add(item);
    }
  }

  public final void setProgress(RecoverUtils ru) 
  {
    progress = ru;
  }

  public final void putCount(final String key,final int value) 
  {
    if (counts.containsKey(key)) {
      counts.remove(key);
    }
    counts.put(key, Integer.valueOf(value));
  }

  @Override
  public final void addPending(final String path,final String type,final Object extra) 
  {
    List lst = null;
    SendPayload item = new SendPayload(path, type, extra);
    // The type's list is taken out, extended and put back, and a new type starts a fresh list.
    if (pending.containsKey(type)) {
      lst = (List)pending.remove(type);
    } else {
      lst = new ArrayList();
    }
    lst.add(item);
    pending.put(type, lst);
  }

  public final void removeItem(final String key) 
  {
    TransferItem item = null;
    if (!TextUtils.isEmpty(key) && entries.containsKey(key)) {
      item = (TransferItem)entries.remove(key);
      order.remove(item);
    }
  }

  public final boolean dispatch()
  {
    List tmpFiles = new ArrayList();
    List recs = new ArrayList();
    List pendingFiles = null;
    // Pending is emptied first, and each item gets this manager as its listener before its type's
    // list is read. So only files reported after the clear, while the loop runs, are collected.
    pending.clear();
    Iterator iter = order.iterator();
    while (iter.hasNext()) {
      TransferItem item = (TransferItem) iter.next();
      String type = item.getKey();
      // Items keyed wallpaper, in any letter case, are skipped unless wallpaper transfer is
      // enabled in AppSettings.
      if (AppSettings.wallpaperEnabled || !"wallpaper".toLowerCase().equals(type.toLowerCase())) {
        item.setListener(this);
        if (pending.containsKey(type)) {
          pendingFiles = (List)pending.get(type);
        } else {
          pendingFiles = null;
        }
        fillItems( tmpFiles, recs, pendingFiles);
        if (pendingFiles != null) {
          sizes.put(type, pendingFiles.size());
        }
      }
    }
    // SendDataCenter is updated only when some files were collected, under OTHER with their summed
    // size. The record list is handed over even when it is empty.
    if (tmpFiles.size() > 0) {
      long size = sumSizes( tmpFiles);
      SendDataCenter.getInstance().setSize(FileCategory.OTHER, size);
      SendDataCenter.getInstance().setData(FileCategory.OTHER, tmpFiles);
    }
    TransferFileUtils.setCategoryList((ArrayList) recs);
    return false;
  }

  public final int syncTypes() 
  {
    int synCntTmp = 0;
    boolean isFlag = false;
    ArrayList fl = null;
    Collection keys = typeFiles.keySet();
    Iterator iter = keys.iterator();
    String name = null;
    TransferItem th = null;
    while (iter.hasNext()) {
      name = (String)iter.next();
      isFlag = false;
      List val = (List)typeFiles.get(name);
      // Each payload path becomes a File, and a type with a null list passes null to its handler.
      if (val != null) {
        fl = new ArrayList();
        Iterator il = val.iterator();
        while (il.hasNext()) {
          SendPayload it = (SendPayload)il.next();
          File f = new File(it.getPath());
          fl.add(f);
        }
      } else {
        fl = null;
      }
      th = TransferFileUtils.getHandler(name);
      // Types without a handler are skipped, and the result counts the handlers that returned
      // true.
      if (th != null) {
        isFlag = th.handleFiles(fl, this);
        if (isFlag) {
          synCntTmp++;
        }
      }
    }
    return synCntTmp;
  }

  public final boolean hasItem(final String key) 
  {
    TransferItem item = findItem(key);
    return item != null ? true:false;
  }

  public final int getCountOf(final String key) 
  {
    TransferItem item = findItem(key);
    return item == null ? 0:item.getItemCount();
  }

  public final long totalSize()
  {
    Iterator iter = order.iterator();
    while (iter.hasNext()) {
      iter.next();
    }
    return 0L;
  }

  public final void refresh() 
  {
    Iterator iter = order.iterator();
    while (iter.hasNext()) {
      iter.next();
    }
  }

  public final void addFile(final String path) 
  {
    String type = TransferFileUtils.getCategoryNameByFileName(path);
    if (!TextUtils.isEmpty(type)) {
      // The stored path is the transfer-file path derived from the input, not the input itself,
      // and paths with no category name are dropped.
      File dest = TransferFileUtils.getTransferFile(path);
      addEntry(dest.getPath(), type);
    }
  }

  public final void clear() 
  {
    entries.clear();
    order.clear();
    pending.clear();
    typeFiles.clear();
    counts.clear();
    sizes.clear();
    progress = null;
  }

  public final void addRingtone(final String path) 
  {
    File f = TransferFileUtils.getTransferFile(path);
    // Ringtone, Wallpaper and Wifi use fixed keys, the same names SendFileListener uses for
    // counts.
    addEntry(f.getPath(), "Ringtone");
  }

  public final void addWallpaper(final String path) 
  {
    File f = TransferFileUtils.getTransferFile(path);
    addEntry(f.getPath(), "Wallpaper");
  }

  public final void addWifi(final String path) 
  {
    File f = TransferFileUtils.getTransferFile(path);
    addEntry(f.getPath(), "Wifi");
  }

  public final int getFileCount(final String name) 
  {
    List lst = null;
    if (typeFiles != null) {
      lst = (List)typeFiles.get(name);
    }
    // Gives 0 when no files were added for the name.
    return lst != null ? lst.size():0;
  }

  public final int getSizeOf(final String key) 
  {
    // Gives 0 when the type had no pending list at the last dispatch.
    Integer ival = (Integer)sizes.get(key);
    return ival == null ? 0:ival.intValue();
  }

  public final int getCount(final String key) 
  {
    // Gives 0 when no count was stored with putCount.
    Integer ival = (Integer)counts.get(key);
    return ival == null ? 0:ival.intValue();
  }
}
