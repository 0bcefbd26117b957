/*
 * Draws ids from MediaTracker's shared random source.
 */
package unnamed;

import java.util.Base64;

/**
 * random ids of length random bytes, URL-safe Base64 without padding
 */
public final class RandomNameSource {
    public final int length;

    public RandomNameSource(int length) {
        this.length = length;
    }

    public final String get() {
        byte[] bytes = new byte[length];
        MediaTracker.random.nextBytes(bytes);
        // Unpadded Base64 gives ceil(4n/3) characters: 16 bytes make 22.
        return Base64.getUrlEncoder().withoutPadding().encodeToString(bytes);
    }
}
