/*
 * Snapshots the list view's window attach count so a delayed action can later check that the view
 * was not detached and reattached meanwhile.
 */
package com.zalrelor.android.netdisk.view;

class AttachCountToken{
	private int attachCount;
	final BaseListView listView;

    private AttachCountToken(BaseListView listView){
    	this.listView = listView;
    }

    AttachCountToken(BaseListView listView, byte unused){
    	this(listView);
    }
    
	public final void recordAttachCount() {
        this.attachCount = this.listView.getWindowAttachCount();
    }
    
    public final boolean isAttachUnchanged() {
        return this.listView.getWindowAttachCount() == this.attachCount;
    }
}
