/*
 * Argument checks that fail by throwing IllegalArgumentException.
 */
package unnamed;

public final class Checks {

    public static void checkArgument(boolean expression) {
        if (!expression) {
            throw new IllegalArgumentException();
        }
    }

    /**
     * fails with the message followed by the name
     */
    public static void report(String name, String message) {
        // The name follows the message with no separator, so the message must carry its own
        // spacing or punctuation.
        throw new IllegalArgumentException(message + name);
    }
}
