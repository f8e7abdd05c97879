/*
 * A size provider that always reports zero: size starts at 0 and nothing here changes it, and
 * clear has no effect.
 */
package com.qihoo360.transfer.send;

import java.util.ArrayList;
import java.util.List;

public final class EmptySizeProvider implements SizeProvider
{
  private final List items;
  private long size;
  final ProviderRegistry registry;

  public EmptySizeProvider(final ProviderRegistry rg)
  {
    registry = rg;
    items = new ArrayList();
    size = 0L;
  }

  @Override
  public final void clear()
  {
  }

  @Override
  public final long getSize()
  {
    return size;
  }
}
