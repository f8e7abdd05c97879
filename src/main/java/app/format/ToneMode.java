/*
 * Defines the only three tone-mode values: a number suffix, no tone, and a tone mark. The private
 * constructor allows no other instances, and each one keeps its text label in a field.
 */
package app.format;

/**
 * Tone display mode.
 */
public final class ToneMode {
    /**
     * 声调以数字的形式标注在拼音的末尾（默认）。
     */
    public static final ToneMode TONE_NUMBER = new ToneMode("WITH_TONE_NUMBER");

    /**
     * 不显示声调。
     */
    public static final ToneMode NO_TONE = new ToneMode("WITHOUT_TONE");

    /**
     * 声调以音标的形式标注。
     */
    public static final ToneMode TONE_MARK = new ToneMode("WITH_TONE_MARK");

    protected String label;

    private ToneMode(final String label) {
        super();
        this.label = label;
    }
}
