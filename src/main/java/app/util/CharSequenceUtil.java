package app.util;

import androidx.annotation.Nullable;

public class CharSequenceUtil {
    public static boolean areEqual(CharSequence a, CharSequence b) {
        if (a == b) {
            return true; // Covers both null and the same instance.
        }

        if (a == null || b == null) {
            return false; // One is null, due to above check.
        }

        int length = a.length();
        if (length != b.length()) {
            return false; // Lengths differ.
        }

        // Non-String pairs take the char loop, so "ab" and a StringBuilder holding "ab" count as
        // equal.
        if (a instanceof String && b instanceof String) {
            return a.equals(b); // Strings compare via equals.
        } else {
            for (int i = 0; i < length; i++) {
                if (a.charAt(i) != b.charAt(i)) {
                    return false; // Contents differ.
                }
            }

            return true; // No differences found.
        }
    }

    /**
     * Null counts as empty.
     */
    public static boolean isEmpty(@Nullable CharSequence cs) {
        return cs == null || cs.length() == 0;
    }
}
