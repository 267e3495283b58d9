/*
 * Turns text into a long without throwing. Null, blank, overflowing or non-numeric input all give
 * 0, so 0 also signals failure; " 42 " gives 42.
 */
package infra.platform.foundation.util;

/**
 * Lenient number parsing.
 */
public final class ParseUtils {
    private ParseUtils() {
    }

    /** The decimal number in s (surrounding blanks ignored), or 0 when s is null or not a long. */
    public static long toLong(String s) {
        if (s == null) {
            return 0L;
        }
        try {
            return Long.parseLong(s.trim());
        } catch (NumberFormatException e) {
            return 0L;
        }
    }
}
