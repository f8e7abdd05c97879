package com.norrinix.activities.details.dialog;

/**
 * Told which button of DialogNormalDisplay's dialog was pressed.
 */
public interface IDialogNormalOnClickCallback {
    void clickCallback(boolean confirm);
}
