/*
 * Lets a download attach its event listener and be told of cancellation.
 */
package unnamed;

public interface DownloadCallback {
    void setListener(DownloadEvents events);

    void onCancel();
}
