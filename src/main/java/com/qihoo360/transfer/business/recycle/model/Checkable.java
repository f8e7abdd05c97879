/*
 * Lets a list item report whether it is checked; ViewItem implements it.
 */
package com.qihoo360.transfer.business.recycle.model;

public interface Checkable {
    boolean isChecked();
}
