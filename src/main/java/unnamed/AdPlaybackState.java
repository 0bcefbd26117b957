/*
 * Holds one shared instance, NONE, used where no ad playback state applies.
 */
package unnamed;

public final class AdPlaybackState {
    public static final AdPlaybackState NONE = new AdPlaybackState();
}
