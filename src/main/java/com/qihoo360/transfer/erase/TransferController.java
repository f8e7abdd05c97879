/*
 * Lazily created singleton that owns one IBusinesscardAccessor. Every getInstance caller after the
 * first gets the same instance and so the same accessor.
 */
package com.qihoo360.transfer.erase;

import com.qihoo360.transfer.data.BusinesscardAccessorImpl;
import com.qihoo360.transfer.data.IBusinesscardAccessor;

public class TransferController {

    private static TransferController mInstance;
    private IBusinesscardAccessor mBusinesscardAccessor;

    public static TransferController getInstance() {
        if (mInstance == null) {
            mInstance = new TransferController();
        }
        return mInstance;
    }

    public IBusinesscardAccessor getBusinesscardAccesor() {
        return mBusinesscardAccessor;
    }

    private TransferController() {
        mBusinesscardAccessor = new BusinesscardAccessorImpl();
    }

    /**
     * Delegates to the accessor's own clear.
     */
    public void clear() {
        mBusinesscardAccessor.clear();
    }

}
