/*
 * Forwards size queries and clearing to the shared TransferManager instance, through its totalSize
 * and refresh methods.
 */
package com.qihoo360.transfer.send;

public final class ManagerSizeProvider implements SizeProvider
{
  final ProviderRegistry registry;
  public ManagerSizeProvider(final ProviderRegistry rg){registry = rg;}

  @Override
  public final long getSize(){
    return TransferManager.getInstance().totalSize();
  }

  @Override
  public final void clear() {
    TransferManager.getInstance().refresh();
  }
}
