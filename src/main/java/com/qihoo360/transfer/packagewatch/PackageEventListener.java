package com.qihoo360.transfer.packagewatch;

/**
 * the package event listener
 */
public interface PackageEventListener {
}
