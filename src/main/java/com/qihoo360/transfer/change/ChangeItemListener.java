/*
 * Callback pair for reacting when a ChangeItem is selected or deselected.
 */
package com.qihoo360.transfer.change;

interface ChangeItemListener {
    public void onItemSelected(ChangeItem item);

    public void onItemDeselected(ChangeItem item);
}
