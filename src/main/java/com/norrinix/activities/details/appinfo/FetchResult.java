/*
 * Mutable holder for a fetch's success flag and failure message.
 */
package com.norrinix.activities.details.appinfo;

/**
 * 抓取详情结果*
 */
class FetchResult {
    boolean success;
    String message;
}
