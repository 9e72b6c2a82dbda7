/*
 * Builds an error text from a code and a subject.
 */
package errors;

/**
 * Texts of the channel's error replies: code 2 for a missing required argument, 3 for an invalid
 * value.
 */
public final class ErrorMessages {
    public static String build(int code, String subject) {
        // Any code other than 2 gets the invalid-value text, so build(7, "x") gives "Invalid
        // value: x".
        return (code == 2 ? "Missing required argument: " : "Invalid value: ") + subject;
    }
}
