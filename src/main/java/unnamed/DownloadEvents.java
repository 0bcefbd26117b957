/*
 * Single-method sink for download events delivered as key-value maps.
 */
package unnamed;

import java.util.Map;

/**
 * receives the download events: taskId, signal, receivedBytes, totalBytes, uri, name, error
 */
public interface DownloadEvents {
    void onEvent(Map event);
}
