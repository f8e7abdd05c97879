/*
 * Lists the callbacks a long-running operation reports through: lifecycle events (start, pause,
 * resume, cancel, stop, complete), text messages, warnings, errors and batches of data.
 */
package com.qihoo360.mobilesafe.businesscard.vcard;

import java.util.List;

public interface ProgressListener {
    public void onStart();
    public void onMessage(String mess);
    public void onWarning(String mess);
    public void onError(String error);
    public void onBatch(List data);
    public void onComplete();
    public void onPause();
    public void onResume();
    public void onCancel();
    public void onStop();
}
