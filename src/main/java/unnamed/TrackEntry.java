/*
 * Immutable metadata entry; the decoder's tests expect url to be a base URL joined with its path.
 */
package unnamed;

/**
 * one application of an application table: its URL and its control code
 */
public final class TrackEntry implements MetadataEntry {
    public final String url;
    public final int controlCode;

    public TrackEntry(String url, int controlCode) {
        this.url = url;
        this.controlCode = controlCode;
    }
}
