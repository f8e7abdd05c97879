/*
 * Empty shared base type of PriceEvaluator, RecycleApi and DeviceInfoProvider, with no members.
 */
package com.qihoo360.transfer.business.recycle.model;

public abstract class RecycleBase {
}
