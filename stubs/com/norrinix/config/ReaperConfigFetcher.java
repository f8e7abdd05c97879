// Stand-in for the Reaper ad SDK's config fetcher (its config server can't be had): the production server, never the test one.
package com.norrinix.config;

public class ReaperConfigFetcher {

    public static final boolean SERVER_TEST_MODE = false;
}
