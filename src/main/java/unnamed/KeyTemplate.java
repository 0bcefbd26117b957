/*
 * A key template identified only by its name string.
 */
package unnamed;

public final class KeyTemplate {
    public final String name;

    public KeyTemplate(String name) {
        this.name = name;
    }
}
