/*
 * Checks assorted library classes on their own: registration into shared static registries, a
 * byte-reply handler, read-only mapped list views, ordering and equality of value types, and the
 * status-bar controller on a real activity window. The registry test empties all four registries
 * first, because they hold static state that earlier class loading may already have filled.
 */
package unnamed;

import static org.junit.Assert.*;

import android.view.View;
import android.view.Window;
import com.nortarex.aurabimusic.MainActivity;
import java.nio.ByteBuffer;
import java.util.*;
import java.util.function.Function;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class LibraryPiecesTest {
    /**
     * Each serializer slot's set is emptied too, so assertRegistered sees only what the next
     * registration adds.
     */
    static void clearRegistries() {
        Registry.parsers.clear();
        Registry.keyManagers.clear();
        SerializerRegistry.INSTANCE.slots.forEach(Set::clear);
        FormatRegistry.INSTANCE.formats.clear();
    }

    /**
     * Expects exact contents; legacy adds KeyFormat's manager, every slot's legacy template and
     * the second format.
     */
    static void assertRegistered(boolean legacy) {
        KeyTemplate[] t = {Templates.TEMPLATE_A, Templates.TEMPLATE_B, Templates.TEMPLATE_C, Templates.TEMPLATE_D};
        KeyTemplate[] l = {LegacyTemplates.TEMPLATE_A, LegacyTemplates.TEMPLATE_B, LegacyTemplates.TEMPLATE_C, LegacyTemplates.TEMPLATE_D};
        assertEquals(Set.of(Parsers.PRIMARY, Serializers.PRIMARY), Registry.parsers);
        assertEquals(legacy ? Set.of(KeyPrimitive.class, KeyFormat.class) : Set.of(KeyPrimitive.class), Registry.keyManagers.keySet());
        for (int i = 0; i < 4; i++) {
            assertEquals(legacy ? Set.of(t[i], l[i]) : Set.of(t[i]), SerializerRegistry.INSTANCE.slots.get(i));
        }
        assertEquals(legacy ? Set.of(KeyManagerImpl.REGISTERED_FORMAT_A, KeyManagerImpl.REGISTERED_FORMAT_B)
                : Set.of(KeyManagerImpl.REGISTERED_FORMAT_A), FormatRegistry.INSTANCE.formats);
    }

    @Test
    public void registrarRegistersOnLoadAndLegacySetOnlyOutsideFips() throws Exception {
        clearRegistries();
        // Class.forName initialises the class, so its static registration runs here with FipsMode
        // off.
        Class.forName("unnamed.PrimitiveRegistrar");
        assertRegistered(true);
        clearRegistries();
        FipsMode.enabled = true;
        try {
            PrimitiveRegistrar.registerAll();
            assertRegistered(false);
        } finally {
            // The flag is static, so it is reset even when an assertion fails.
            FipsMode.enabled = false;
        }
    }

    @Test
    public void keyReplyIsHandledOnlyForNonZeroFirstByte() {
        List<Boolean> got = new ArrayList<>();
        ReplyHandler h = new KeyEmbedderReplyHandler(got::add);
        // The position is already past the only byte, yet the reply counts as true, so the handler
        // reads the first byte regardless of position.
        ByteBuffer read = ByteBuffer.wrap(new byte[]{1});
        read.get();
        h.onReply(read);
        h.onReply(ByteBuffer.wrap(new byte[]{0, 1}));
        h.onReply(ByteBuffer.allocate(0));
        // Empty buffers answer false without logging; only null logs, once, under
        // KeyEmbedderResponder.
        assertTrue(ShadowLog.getLogsForTag("KeyEmbedderResponder").isEmpty());
        h.onReply(null);
        assertEquals(List.of(true, false, false, false), got);
        assertEquals(1, ShadowLog.getLogsForTag("KeyEmbedderResponder").size());
    }

    @Test
    public void mappedListsMapBothWaysAndRefuseChanges() {
        List<Integer> src = List.of(1, 2, 3);
        Function<Object, Object> f = o -> (Integer) o * 10;
        // Both views yield the source mapped through f in source order, whether backed by a
        // LinkedList or an immutable list.
        for (List l : new List[]{new ForwardMappedList(new LinkedList<>(src), f), new ReverseMappedList(src, f)}) {
            ListIterator it = l.listIterator();
            List out = new ArrayList();
            while (it.hasNext()) out.add(it.next());
            while (it.hasPrevious()) out.add(it.previous());
            assertEquals(List.of(10, 20, 30, 30, 20, 10), out);
            assertEquals(20, l.get(1));
            // indexOf and lastIndexOf search the mapped values, so 20 is found at index 1.
            assertEquals(1, l.indexOf(20));
            assertEquals(1, l.lastIndexOf(20));
            assertThrows(UnsupportedOperationException.class, () -> it.add(0));
            assertThrows(UnsupportedOperationException.class, () -> it.set(0));
            assertThrows(UnsupportedOperationException.class, () -> l.add(0));
            assertThrows(UnsupportedOperationException.class, () -> l.set(0, 0));
        }
    }

    @Test
    public void valuesOrderByPriorityAndCompareByValue() {
        List<PrioritizedItem> items = new ArrayList<>();
        // These extremes catch a comparison that subtracts orders: MIN_VALUE − MAX_VALUE overflows
        // to 1 and would sort them wrongly.
        for (int o : new int[]{Integer.MAX_VALUE, Integer.MIN_VALUE, 0}) items.add(new PrioritizedItem(o, null));
        Collections.sort(items);
        assertEquals(List.of(Integer.MIN_VALUE, 0, Integer.MAX_VALUE), items.stream().map(i -> i.order).toList());
        StringTriple s = new StringTriple("a", null, "c");
        assertEquals(s, new StringTriple("a", null, "c"));
        assertEquals(s.hashCode(), new StringTriple("a", null, "c").hashCode());
        assertNotEquals(s, new StringTriple("a", "b", "c"));
        assertNotEquals(s, new StringTriple("a", null, "d"));
        assertEquals(new StringTriple(null, "b", null).hashCode(), new StringTriple(null, "b", null).hashCode());
        // 1L << 33 | 5 is 8589934597, whose low 32 bits equal 5, so equality must compare the
        // whole long.
        TimePosition p = new TimePosition(1L << 33 | 5, 7);
        assertEquals(p, new TimePosition(1L << 33 | 5, 7));
        assertEquals(p.hashCode(), new TimePosition(1L << 33 | 5, 7).hashCode());
        assertNotEquals(p, new TimePosition(5, 7));
        assertNotEquals(p, new TimePosition(1L << 33 | 5, 8));
    }

    @Test
    public void lightStatusBarSetsAndClearsDecorFlag() {
        Window w = Robolectric.buildActivity(MainActivity.class).setup().get().getWindow();
        View decor = w.getDecorView();
        // Bit 1 and flag 67108864 are set first, to show that the controller keeps the former and
        // clears the latter.
        decor.setSystemUiVisibility(1);
        w.addFlags(67108864);
        StatusBarController c = new WindowStatusBarController(w);
        c.setLightStatusBar(true);
        // Turning light on ORs 8192 into the existing visibility and sets the Integer.MIN_VALUE
        // window flag; turning it off removes only 8192.
        assertEquals(1 | 8192, decor.getSystemUiVisibility());
        assertEquals(Integer.MIN_VALUE, w.getAttributes().flags & (Integer.MIN_VALUE | 67108864));
        c.setLightStatusBar(false);
        assertEquals(1, decor.getSystemUiVisibility());
    }
}
