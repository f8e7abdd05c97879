/*
 * Checked exception that carries nothing but a message string.
 */
package app.format.error;

public final class FormatException extends Exception {
    public FormatException(final String description) {
        super(description);
    }
}
