package app.resources;

/**
 * Holds the shared instance.
 */
final class Defaults {
    /**
     * Built once at class load; every caller in this package shares this one object.
     */
    static final SharedResource INSTANCE = new SharedResource((byte) 0);
}
