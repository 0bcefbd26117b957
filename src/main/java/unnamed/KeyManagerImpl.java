/*
 * Bundles a key class, its primitive factories and a version number.
 */
package unnamed;

/**
 * a key manager for keys of keyClass, with one factory per primitive
 */
public final class KeyManagerImpl {
    public static final KeyFormat REGISTERED_FORMAT_A = new KeyFormat("primary");
    public static final KeyFormat REGISTERED_FORMAT_B = new KeyFormat("legacy");

    public final Class keyClass;
    public final FactoryEntry[] factories;
    public final int version;

    public KeyManagerImpl() {
        // The default manages KeyPrimitive with one factory of prefix length 8, at version 0.
        this(KeyPrimitive.class, new FactoryEntry[]{new FactoryEntry(KeyPrimitive.class, 8)}, 0);
    }

    public KeyManagerImpl(Class keyClass, FactoryEntry[] factories, int version) {
        this.keyClass = keyClass;
        this.factories = factories;
        this.version = version;
    }
}
