/*
 * Small string helpers for trimming, splitting and file names.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public final class StringUtils {

    /**
     * the string without leading and trailing whitespace
     */
    public static String normalize(String s) {
        // strip removes Unicode whitespace, unlike trim, which cuts only chars up to the space
        // character.
        return s.strip();
    }

    /**
     * the string without leading and trailing runs of c
     */
    public static String strip(String s, char c) {
        int start = 0;
        int end = s.length();
        // start and end close in from both sides, so a string made only of c gives the empty
        // string: "xxx" with 'x' gives "".
        while (start < end && s.charAt(start) == c) {
            start++;
        }
        while (end > start && s.charAt(end - 1) == c) {
            end--;
        }
        return s.substring(start, end);
    }

    /**
     * the parts between any of the delimiters, empty parts kept: "a//b" gives a, "", b
     */
    public static List<String> split(CharSequence s, char[] delimiters) {
        List<String> parts = new ArrayList<>();
        int start = 0;
        for (int i = 0; i < s.length(); i++) {
            for (char d : delimiters) {
                // The first matching delimiter ends the part; with no delimiters the whole input
                // comes back as one part.
                if (s.charAt(i) == d) {
                    parts.add(s.subSequence(start, i).toString());
                    start = i + 1;
                    break;
                }
            }
        }
        // The tail after the last delimiter is always added, so "a/" gives a and an empty part,
        // and empty input gives one empty part.
        parts.add(s.subSequence(start, s.length()).toString());
        return parts;
    }

    public static String substringAfterLast(String s, char delimiter, String missing) {
        int index = s.lastIndexOf(delimiter);
        // Returns missing when the delimiter is absent; "a.b.c" with '.' gives c.
        return index < 0 ? missing : s.substring(index + 1);
    }

    /**
     * the name before its last dot, or the whole name when it has none
     */
    public static String removeExtension(String name) {
        int index = name.lastIndexOf('.');
        // A name that starts with its only dot, such as ".bashrc", becomes empty.
        return index < 0 ? name : name.substring(0, index);
    }
}
