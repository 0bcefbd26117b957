/*
 * Checked exception carrying a code; FilePickerState.runAndReply sends this code as the error code
 * of its reply.
 */
package unnamed;

/**
 * a failure with a code that the Dart side reads
 */
public final class DownloadException extends Exception {
    public final String code;

    public DownloadException(String code, String message) {
        super(message);
        this.code = code;
    }
}
