/*
 * A key format identified only by its name string.
 */
package unnamed;

public final class KeyFormat {
    public final String name;

    public KeyFormat(String name) {
        this.name = name;
    }
}
