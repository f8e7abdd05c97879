package app.format;

/**
 * 韵母 V mode.
 */
public final class VowelMode {
    /**
     * 以 `u:` 的形式显示（默认）。
     */
    public static final VowelMode U_COLON = new VowelMode("WITH_U_AND_COLON");
    /**
     * 以 `v` 的形式表示。
     */
    public static final VowelMode V = new VowelMode("WITH_V");
    /**
     * 以 `ü` 的形式表示。
     */
    public static final VowelMode U_UNICODE = new VowelMode("WITH_U_UNICODE");

    protected String label;

    /**
     * Private, so these three constants are the only instances; compare them by reference.
     */
    private VowelMode(final String label) {
        super();
        this.label = label;
    }
}
