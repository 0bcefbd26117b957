/*
 * Marker interface for entries that Metadata can hold.
 */
package unnamed;

public interface MetadataEntry {
}
