/*
 * Mutable holder for one /proc/mounts entry, filled by BackupHelper.readMountEntries; its fields
 * are declared in a different order from the file's columns.
 */
package com.qihoo360.transfer.util;

public final class MountItem
{
  public String device;
  public String flags;
  public String fileSystem;
  public String mountPoint;
  public String unknown1;
  public String unknown2;
  
  /**
   * Prints the fields in file column order, ending with a comma before the closing bracket, in the
   * form MountItem[device:...,unkown2:...,].
   */
  @Override
  public final String toString()
  {
    StringBuilder sBuilder = new StringBuilder();
    sBuilder.append("MountItem[").append("device:").append(this.device).append(",");
    sBuilder.append("mountPoint:").append(this.mountPoint).append(",");
    sBuilder.append("fileSystem:").append(this.fileSystem).append(",");
    sBuilder.append("flags:").append(this.flags).append(",");
    sBuilder.append("unkown1:").append(this.unknown1).append(",");
    sBuilder.append("unkown2:").append(this.unknown2).append(",");
    sBuilder.append("]");
    return sBuilder.toString();
  }
}
