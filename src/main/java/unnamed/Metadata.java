/*
 * Holds decoded metadata entries as an array.
 */
package unnamed;

import java.util.List;

public final class Metadata {
    public final MetadataEntry[] entries;

    public Metadata(List<? extends MetadataEntry> entries) {
        // The list is copied into a new array, so later list changes don't show.
        this(entries.toArray(new MetadataEntry[0]));
    }

    public Metadata(MetadataEntry[] entries) {
        this.entries = entries;
    }
}
