package com.qihoo360.transfer.change;

interface ChangeItemListener {
    public void onItemSelected(ChangeItem changeitem);

    public void onItemDeselected(ChangeItem changeitem);
}
