/*
 * Single-method contract: implementers perform their action when commit() is called.
 */
package com.qihoo360.transfer.ui.activity.fragment;

public interface SelectionCommitter {
    public void commit();
}
