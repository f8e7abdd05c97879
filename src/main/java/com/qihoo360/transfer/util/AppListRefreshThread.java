/*
 * Background thread that runs AppListUtils.refreshAppList and then clears AppListUtils.refreshing,
 * so startRefresh can launch another one.
 */
package com.qihoo360.transfer.util;

final class AppListRefreshThread
  extends Thread
{
  @Override
  public final void run()
  {
    AppListUtils.refreshAppList();
    AppListUtils.refreshing = false;
  }
}
