/*
 * One trim pass run by TrimAsyncTask; the shown implementations always return null.
 */
package com.qihoo360.transfer.ui.image;

public interface TrimTask {
    
    Void trim();
}
