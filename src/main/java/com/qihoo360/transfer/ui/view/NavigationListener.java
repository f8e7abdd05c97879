/*
 * Listener type with no methods; the navigation bar click handlers read a field of this type.
 */
package com.qihoo360.transfer.ui.view;

public abstract interface NavigationListener{
}
