/*
 * Holds one event message as a metadata entry; the fields are final, but the byte array is kept as
 * passed, so its contents can still change.
 */
package unnamed;

/**
 * an event message: scheme, value, duration, id and the message bytes
 */
public final class Record implements MetadataEntry {
    public final String schemeIdUri;
    public final String value;
    public final long durationMs;
    public final long id;
    public final byte[] messageData;

    public Record(String schemeIdUri, String value, long durationMs, long id, byte[] messageData) {
        this.schemeIdUri = schemeIdUri;
        this.value = value;
        this.durationMs = durationMs;
        this.id = id;
        this.messageData = messageData;
    }
}
