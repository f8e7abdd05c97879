package com.qihoo360.transfer.data.vcard;

import com.qihoo360.transfer.data.vcard.model.ContactInfo;

public interface ContactAccessor$CallBack
{
    /**
     * Called once per loaded contact with its position and the total, which is enough to report
     * progress.
     */
    public abstract void onConatactItemLoaded(ContactInfo contact, int index, int total);
}
