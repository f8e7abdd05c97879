/*
 * Pairs an Android View with a checked flag reported through Checkable; both keep their Java
 * defaults, false and null.
 */
package com.qihoo360.transfer.business.recycle.model;

import android.view.View;

public final class ViewItem implements Checkable {
    // Member variables
    private boolean checked;
    private View view;

    // Public methods
    public final View getView() {
        return view;
    }

    // From Checkable
    @Override
    public final boolean isChecked() {
        return checked;
    }
}
