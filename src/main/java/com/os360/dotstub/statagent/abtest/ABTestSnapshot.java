/*
 * Gives read access to A/B test variables and test records as they stood when the snapshot was
 * built, and passes test joins back to the delegate. The constructor takes the delegate's test
 * array once. The typed getters all go through getVar and fall back to the caller's default when
 * the key is absent or the value cannot be used. getTests and getTestByEventName return the held
 * records and log them for debugging.
 */
package com.os360.dotstub.statagent.abtest;

import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class ABTestSnapshot {

    private final TestInfo[] testInfoArray;
    private final ABTestDelegate apiDelegate;

    ABTestSnapshot(ABTestDelegate delegate) {
        this.apiDelegate = delegate;

        if (delegate != null) {
            this.testInfoArray = delegate.getTestInfos();
        }
        else {
            this.testInfoArray = null;
        }
    }

    /**
     * Scans tests in array order and returns the first match, so if tests A and B both define key
     * "color", A's value wins. Null means no test has the key.
     */
    private Object getVar(String key) {
        if (this.testInfoArray != null && this.testInfoArray.length > 0) {
            for (TestInfo info : testInfoArray) {
                if (info.vars.containsKey(key)) {
                    return info.vars.get(key);
                }
            }
        }

        return null;
    }

    public boolean getBooleanVar(String key, boolean defaultValue) {
        boolean result = defaultValue;

        try {
            Object ret = getVar(key);

            if (ret != null) {
                // A value of another type makes this cast throw; the catch below logs it and
                // result keeps the default.
                result = (Boolean) ret;
            }
        }
        catch (Throwable t) {
            ABTestLogger.error("getBooleanVar", t);
        }

        ABTestLogger.debug(String.format(Locale.getDefault(), "getBooleanVar,key:%s,defaultValue:%s", key, defaultValue));

        return result;
    }

    public double getDoubleVar(String key, double defaultValue) {
        double result = defaultValue;

        try {
            Object ret = getVar(key);

            if (ret != null) {
                result = (Double) ret;
            }
        }
        catch (Throwable t) {
            ABTestLogger.error("getStringVar", t);
        }


        ABTestLogger.debug(String.format(Locale.getDefault(), "getDoubleVar,key:%s,defaultValue:%s", key, defaultValue));

        return result;
    }

    public String getStringVar(String key, String _default) {
        String result = _default;


        try {
            Object value = getVar(key);

            if (value != null) {
                // Any stored type is accepted here, e.g. a Boolean true becomes the string "true".
                result = String.valueOf(value);
            }
        }
        catch (Throwable t) {
            ABTestLogger.error("getStringVar", t);
        }

        ABTestLogger.debug(String.format(Locale.getDefault(), "getStringVar,key:%s,defaultValue:%s", key, _default));

        return result;
    }


    @Deprecated
    public TestInfo getTestByEventName(String eventName) {
        TestInfo result = null;

        try {
            if (this.testInfoArray != null && this.testInfoArray.length > 0) {
                for (TestInfo info : testInfoArray) {
                    if (info.metric != null) {
                        for (String name : info.metric) {
                            // The result == null guard keeps the first matching test, because
                            // break only leaves the inner loop over metric names.
                            if (result == null && name.equals(eventName)) {
                                result = info;
                                break;
                            }
                        }
                    }
                }
            }
        }
        catch (Throwable t) {
            ABTestLogger.error("getTestByEventName", t);
        }


        ABTestLogger.debug(String.format(Locale.getDefault(), "getTestByEventName:%s,ret:%s", eventName, result));

        return result;
    }

    public TestInfo[] getTests() {
        try {
            // The JSON dump is built only for the debug log; a failure there is caught so the
            // array is still returned.
            String DEBUG = null;
            if (this.testInfoArray != null) {
                JSONArray array = new JSONArray();

                for (TestInfo info : testInfoArray) {
                    JSONObject jo = info.toJson();

                    array.put(jo);
                }

                DEBUG = array.toString(2);
            }

            ABTestLogger.debug(String.format(Locale.getDefault(), "getTests:%s", DEBUG));
        }
        catch (Throwable t) {
            ABTestLogger.error("getTests debug error.", t);
        }

        // This is the same array the snapshot holds, not a copy, so changes to its entries are
        // seen by later getter calls.
        return this.testInfoArray;
    }

    public void joinTest(final TestInfo testInfo) {
        if (testInfo == null) {
            ABTestLogger.debug("joinTest: testInfo == null");
            return;
        }

        this.apiDelegate.joinTest(testInfo);

        ABTestLogger.debug("joinTest: " + testInfo.toString());
    }

}
