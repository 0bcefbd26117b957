/*
 * One shared registry with four insertion-ordered template sets; each register method adds to its
 * own set under the instance lock, and adding the same template twice keeps one copy.
 */
package unnamed;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * keeps templates in four slots, first to fourth
 */
public final class SerializerRegistry {
    public static final SerializerRegistry INSTANCE = new SerializerRegistry();

    public final List<Set<KeyTemplate>> slots = new ArrayList<>();

    public SerializerRegistry() {
        // All four sets exist before any register call, so slots.get never fails for indices 0 to
        // 3.
        for (int i = 0; i < 4; i++) {
            slots.add(new LinkedHashSet<>());
        }
    }

    public final synchronized void registerFirst(KeyTemplate template) {
        slots.get(0).add(template);
    }

    public final synchronized void registerSecond(KeyTemplate template) {
        slots.get(1).add(template);
    }

    public final synchronized void registerThird(KeyTemplate template) {
        slots.get(2).add(template);
    }

    public final synchronized void registerFourth(KeyTemplate template) {
        slots.get(3).add(template);
    }
}
