/*
 * Holds three mutable pinyin display choices: the V vowel form, the letter case and the tone form.
 * They start as U_COLON, LOWER and TONE_NUMBER, and plain getters and setters read and replace
 * them.
 */
package app.format;

/**
 * Pinyin format options.
 */
public final class FormatOptions {
    /**
     * 韵母 V 的显示形式。
     */
    private VowelMode vowelMode = VowelMode.U_COLON;

    /**
     * 大小写显示形式。
     */
    private CaseMode caseMode = CaseMode.LOWER;

    /**
     * 声调显示形式。
     */
    private ToneMode toneMode = ToneMode.TONE_NUMBER;

    public FormatOptions() {
        super();
    }

    public final CaseMode getCaseMode() {
        return caseMode;
    }

    /**
     * No null check is made, so passing null leaves the field null.
     */
    public final void setCaseMode(final CaseMode caseMode) {
        this.caseMode = caseMode;
    }

    /**
     * Set tone mode.
     * @param toneMode tone mode.
     */
    public final void setToneMode(final ToneMode toneMode) {
        this.toneMode = toneMode;
    }

    /**
     * Set v mode.
     */
    public final void setVowelMode(final VowelMode vowelMode) {
        this.vowelMode = vowelMode;
    }

    public final ToneMode getToneMode() {
        return toneMode;
    }

    public final VowelMode getVowelMode() {
        return vowelMode;
    }
}
