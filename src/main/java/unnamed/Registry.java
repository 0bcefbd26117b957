/*
 * Process-wide registries guarded by the class lock; each key class maps to one manager and one
 * new-key flag.
 */
package unnamed;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * keeps the registered parsers and key managers, key managers by key class
 */
public final class Registry {
    public static final Set<Object> parsers = new LinkedHashSet<>();
    public static final Map<Class, KeyManagerImpl> keyManagers = new LinkedHashMap<>();
    public static final Map<Class, Boolean> newKeyAllowed = new LinkedHashMap<>();

    public static synchronized void registerParser(Object parser) {
        parsers.add(parser);
    }

    public static synchronized void registerKeyManager(KeyManagerImpl manager, boolean newKeyAllowed) {
        // A second manager for the same key class replaces the first, and its flag is replaced
        // with it.
        keyManagers.put(manager.keyClass, manager);
        Registry.newKeyAllowed.put(manager.keyClass, newKeyAllowed);
    }
}
