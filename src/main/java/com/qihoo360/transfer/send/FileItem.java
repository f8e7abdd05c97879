/*
 * Wraps one file path with a tag and an optional extra object as a selectable media entry, and
 * exports it either as JSON or as a TransferConfig record.
 */
package com.qihoo360.transfer.send;

import net.minidev.json.JSONObject;

import com.qihoo360.mobilesafe.businesscard.model2.MediaEntry;

import java.io.File;

public final class FileItem implements MediaEntry {
  private boolean selected = false;
  private String filePath = null;
  private Object extra = null;
  private String tag = null;

  public FileItem() {
  }

  /**
   * Items built with data start out selected, while the no-argument form leaves them unselected.
   */
  public FileItem(final String path,final String url,final Object obj) {
    filePath = path;
    selected = true;
    extra = obj;
    tag = url;
  }

  public final String getTag() 
  {
    return tag;
  }

  @Override
  public final void setSelected(boolean sel) 
  {
    selected = sel;
  }

  @Override
  public final boolean isSelected() 
  {
    return selected;
  }

  public final Object getExtra() 
  {
    return extra;
  }

  @Override
  public final long getSize() 
  {
    // The size is read from disk on every call, and a null path or a missing file gives 0.
    if (filePath != null) {
      File f = new File(filePath);
      if (f.exists()) {
        return f.length();
      }
    }
    return 0L;
  }

  @Override
  public final String getPath() 
  {
    return filePath;
  }

  public final JSONObject toMap() 
  {
    JSONObject map = new JSONObject();
    // A null tag or path is written as an empty string, while a null extra leaves its key out.
    map.put("tag", tag == null ? "":tag);
    map.put("filePath", filePath == null ? "":filePath);
    if (extra != null) {
      map.put("extra", extra.toString());
    }
    return map;
  }

  public final TransferConfig toRecord() 
  {
    TransferConfig rec = new TransferConfig();
    rec.savePath = filePath;
    rec.url = tag;
    rec.fileName = (extra != null) ? extra.toString():null;
    return rec;
  }
}
