/*
 * Builds its provider list in the constructor and passes itself to each: the zero-size provider
 * first, then the manager-backed one.
 */
package com.qihoo360.transfer.send;

import java.util.ArrayList;

public final class ProviderRegistry {
  private ArrayList providers = new ArrayList();

  public ProviderRegistry() 
  {
    providers.add(new EmptySizeProvider(this));
    providers.add(new ManagerSizeProvider(this));
  }

  public final ArrayList getProviders() {
    return providers;
  }
}
