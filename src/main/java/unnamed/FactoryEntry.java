/*
 * Pairs a class with an int; KeyManagerImpl's default passes KeyPrimitive with 8.
 */
package unnamed;

/**
 * a primitive factory of a key manager: the primitive's class and its output prefix length
 */
public final class FactoryEntry {
    public final Class keyClass;
    public final int prefixLength;

    public FactoryEntry(Class keyClass, int prefixLength) {
        this.keyClass = keyClass;
        this.prefixLength = prefixLength;
    }
}
