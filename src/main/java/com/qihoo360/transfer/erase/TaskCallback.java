/*
 * Callbacks the erase tasks invoke on start, progress, completion and cancellation.
 */
package com.qihoo360.transfer.erase;

public interface TaskCallback {

    public void onPreExecute();

    public void onPostExecute(boolean result);

    public void onProgressUpdate(int progress);

    public void onCancelled();
}
