/*
 * Joins two strings; a null side is written as the text null.
 */
package text;

public final class StringUtils {
    public static String concat(String a, String b) {
        return a + b;
    }
}
