/*
 * Enumerates five load states, among them LOADING, NETWORK_ERROR, DATA_ERROR and NO_DATA.
 */
package com.qihoo360.transfer.business.recycle.view;

public enum LoadState {
    LOADING,
    NETWORK_ERROR,
    HINDDEN,
    DATA_ERROR,
    NO_DATA;
}
