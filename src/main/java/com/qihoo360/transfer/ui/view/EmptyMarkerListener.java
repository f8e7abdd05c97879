/*
 * Empty interface with no methods; implementing it adds no behaviour.
 */
package com.qihoo360.transfer.ui.view;

public interface EmptyMarkerListener
{
}
