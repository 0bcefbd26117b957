/*
 * Registers a key type's parsers, serializers, key managers, templates and formats once, when the
 * class loads. The static block builds a one-entry factory map and then runs registerAll. A
 * GeneralSecurityException becomes an ExceptionInInitializerError, so the class fails to load
 * instead of staying half-registered.
 */
package unnamed;

import java.security.GeneralSecurityException;
import java.util.HashMap;

public abstract class PrimitiveRegistrar {
    static {
        FactoryEntry[] entries = {new FactoryEntry(KeyPrimitive.class, 8)};
        HashMap map = new HashMap();
        FactoryEntry entry = entries[0];
        // The map is freshly created here, so this lookup finds nothing and registration goes
        // ahead.
        boolean containsKey = map.containsKey(entry.keyClass);
        Class clazz = entry.keyClass;
        if (!containsKey) {
            map.put(clazz, entry);
            try {
                registerAll();
            } catch (GeneralSecurityException e) {
                throw new ExceptionInInitializerError(e);
            }
        } else {
            Checks.report(clazz.getCanonicalName(),
                    "KeyTypeManager constructed with duplicate factories for primitive ");
        }

    }

    /**
     * Registration order matters: parsers and serializers come first, then the key manager, then
     * the templates and format that refer to it.
     */
    public static void registerAll() throws GeneralSecurityException {
        Registry.registerParser(Parsers.PRIMARY);
        Registry.registerParser(Serializers.PRIMARY);
        Registry.registerKeyManager(new KeyManagerImpl(), true);

        SerializerRegistry serializerRegistry = SerializerRegistry.INSTANCE;
        serializerRegistry.registerFirst(Templates.TEMPLATE_A);
        serializerRegistry.registerSecond(Templates.TEMPLATE_B);
        serializerRegistry.registerThird(Templates.TEMPLATE_C);
        serializerRegistry.registerFourth(Templates.TEMPLATE_D);

        FormatRegistry formatRegistry = FormatRegistry.INSTANCE;
        formatRegistry.registerFormat(KeyManagerImpl.REGISTERED_FORMAT_A);

        // In FIPS mode, registration stops after the first set, so the legacy key manager,
        // templates and format are never registered.
        if (FipsMode.isEnabled()) {
            return;
        }

        FactoryEntry[] legacyEntries = {new FactoryEntry(KeyPrimitive.class, 0)};
        // A second key manager built from the key format class and a factory entry numbered 0
        // instead of 8.
        Registry.registerKeyManager(new KeyManagerImpl(KeyFormat.class, legacyEntries, 0), true);

        serializerRegistry.registerFirst(LegacyTemplates.TEMPLATE_A);
        serializerRegistry.registerSecond(LegacyTemplates.TEMPLATE_B);
        serializerRegistry.registerThird(LegacyTemplates.TEMPLATE_C);
        serializerRegistry.registerFourth(LegacyTemplates.TEMPLATE_D);

        formatRegistry.registerFormat(KeyManagerImpl.REGISTERED_FORMAT_B);
    }
}
