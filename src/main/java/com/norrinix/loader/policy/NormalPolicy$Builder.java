package com.norrinix.loader.policy;

public class NormalPolicy$Builder implements AdRequestPolicyBuilder {

    @Override
    public AdRequestPolicy build() {
        // Takes no settings; every call returns a new NormalPolicy.
        return new NormalPolicy();
    }
}
