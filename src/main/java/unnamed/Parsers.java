/*
 * Single shared instance, PRIMARY; the class holds no state.
 */
package unnamed;

public final class Parsers {
    public static final Parsers PRIMARY = new Parsers();
}
