/*
 * Receives either the list of app details or an error text.
 */
package com.norrinix.activities.details.recommend;

import com.norrinix.aidl.AppDetails;

import java.util.List;

public interface RecommendAppCallback {

    public void success(List<AppDetails> appDetails);

    public void fail(String error);
}
