package com.os360.dotstub.statagent.abtest;

/**
 * Callback interface; ABTestConfig holds one, but it is never parceled.
 */
public interface ABTestListener {

    /**
     * Called when the set of tests has been updated.
     */
    void onTestsUpdated();

}
