/*
 * Defines the only two case-mode values, upper and lower. Each is one shared instance holding a
 * text label, and the private constructor allows no others.
 */
package app.format;

/**
 * Case display mode.
 */
public final class CaseMode {
    /**
     * 大写形式。
     */
    public static final CaseMode UPPER = new CaseMode("UPPERCASE");
    /**
     * 小写形式（默认）。
     */
    public static final CaseMode LOWER = new CaseMode("LOWERCASE");

    protected String label;

    private CaseMode(final String label) {
        super();
        this.label = label;
    }
}
