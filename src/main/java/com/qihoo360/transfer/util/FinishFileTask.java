/*
 * Runnable that ends a restore for one file. It calls access$1900 with the file name, passes any
 * positive gap between owner.total and owner.progress to access$1600 and then calls access$3700,
 * marks the owner finished, and posts message 101 to owner.handler.
 */
package com.qihoo360.transfer.util;

final class FinishFileTask
  implements Runnable
{
  final RecoverUtils owner;
  private final String fileName;
  
  FinishFileTask(RecoverUtils paramRecoverUtils, String paramString)
  {
    owner = paramRecoverUtils;
    fileName = paramString;
  }
  
  @Override
  public final void run()
  {
    RecoverUtils.access$1900(owner, fileName);
    if (owner.total > owner.progress)
    {
      RecoverUtils.access$1600(owner, owner.total - owner.progress);
      RecoverUtils.access$3700(owner);
    }
    owner.finished = true;
    owner.handler.sendEmptyMessage(101);
  }
}
