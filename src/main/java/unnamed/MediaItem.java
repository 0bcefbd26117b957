/*
 * Empty media item type; it declares no fields.
 */
package unnamed;

public final class MediaItem {
}
