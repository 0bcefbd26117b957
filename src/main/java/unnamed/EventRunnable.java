/*
 * Delivers one prepared event map when run, using whatever listener the downloader holds at that
 * moment.
 */
package unnamed;

import java.util.Map;

/**
 * hands one event to the downloader's listener, if one is attached when it runs
 */
public final class EventRunnable implements Runnable {
    public final int kind;
    public final SafDownloader downloader;
    public final Map event;

    public EventRunnable(int kind, SafDownloader downloader, Map event) {
        this.kind = kind;
        this.downloader = downloader;
        this.event = event;
    }

    @Override
    public final void run() {
        // Read once into a local, so a listener cleared after this line still gets this event and
        // no null is called.
        DownloadEvents events = downloader.listener;
        if (events != null) {
            events.onEvent(event);
        }
    }
}
