/*
 * A policy of type 1 with no settings, whose Builder just returns a new instance because the
 * constructor is package-private.
 */
package com.norrinix.loader.policy;

public class NormalPolicy implements AdRequestPolicy {

    NormalPolicy() {
    }

    @Override
    public int getType() {
        return 1;
    }


    public static class Builder implements AdRequestPolicyBuilder {

        @Override
        public AdRequestPolicy build() {
            return new NormalPolicy();
        }
    }
}
