/*
 * Closes a resource on an error path without letting a failure of close replace the original
 * error.
 */
package unnamed;

import java.io.Closeable;

public final class CloseUtils {

    /**
     * closes after a failure; a failure of close itself is kept as suppressed on the first one
     */
    public static void closeFinally(Closeable closeable, Throwable cause) {
        try {
            closeable.close();
        } catch (Throwable closeException) {
            // The close error is attached to cause rather than thrown, so nothing leaves this
            // method and cause stays the error to report.
            cause.addSuppressed(closeException);
        }
    }
}
