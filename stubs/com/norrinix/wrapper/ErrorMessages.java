// Stand-in for the Reaper ad SDK's table of ad network status texts (an ad SDK internal): the network and its code.
package com.norrinix.wrapper;

public class ErrorMessages {
    public static String getMessage(String sdkName, String code) {
        return sdkName + " status " + code;
    }
}
