/*
 * Drives MediaTracker's task bookkeeping and several media helpers. Seek requests on a single-item
 * timeline go through updateTask or handleRequest. The tracker keys tasks in tasks, points
 * currentKey at the active one, and reports to a callback that logs each reset and each seek as
 * taskId@timeUs. Later tests hand-build byte streams for ByteBufferDecoder and check
 * TimedSegment's copying and scaling.
 */
package unnamed;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.util.*;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MediaPiecesTest {
    static final Object P = PeriodIds.PERIOD_UID;
    final Timeline tl = new SingleItemTimeline(new MediaItem());
    final List<String> calls = new ArrayList<>();
    final MediaTracker t = new MediaTracker();

    {
        // taskId is read from Callback itself, so each log entry names the task being reported.
        t.callback = new Callback() {
            public void onReset() { calls.add("reset"); }
            public void onSeekRequest(Timeline x, MediaTimestamp s) {
                calls.add(taskId + "@" + (s == null ? null : s.timeUs));
            }
        };
    }

    static MediaTimestamp at(long us) { return new MediaTimestamp(us, P); }

    void update(int window, MediaTimestamp s) { t.updateTask(new SeekRequest(tl, window, s)); }

    DownloadTask current() { return t.tasks.get(t.currentKey); }

    @Test
    public void getTaskIdKeepsOneTaskPerWindowTimeAndAd() {
        // The three-argument timestamp forms a separate ad key, so the plain and ad timestamps
        // here do not share a task.
        String a = t.getTaskId(tl, at(5)), ad = t.getTaskId(tl, new MediaTimestamp(0, 5, P));
        assertEquals(a, t.getTaskId(tl, at(5)));
        assertEquals(ad, t.getTaskId(tl, new MediaTimestamp(0, 5, P)));
        assertNotEquals(a, ad);
        assertNotEquals(a, t.getTaskId(tl, at(6)));
        // Three distinct keys were requested (time 5, the ad, and time 6), so three tasks exist,
        // and repeats reuse theirs.
        assertEquals(3, t.tasks.size());
        assertEquals(0, t.tasks.get(a).trackIndex);
    }

    @Test
    public void updateTaskMakesFirstTaskCurrentAndTellsCallbackOnce() {
        long before = System.currentTimeMillis();
        update(0, at(5));
        // The repeat must not report again, so calls holds one reset and one seek.
        update(0, at(5));
        DownloadTask task = current();
        assertTrue(task.started && task.finished);
        assertEquals(List.of("reset", task.id + "@5"), calls);
        assertTrue(t.callback.startTime >= before && t.callback.startTime <= System.currentTimeMillis());
    }

    @Test
    public void adRequestIsNotGivenTheSeek() {
        update(0, new MediaTimestamp(0, 5, P));
        assertTrue(current().finished);
        assertEquals(List.of(), calls);
    }

    @Test
    public void requestsBeforeCurrentTaskOrReleasedTimeAreIgnored() {
        update(0, at(10));
        // Time 5 precedes the current task at 10, so the request is ignored.
        update(0, at(5));
        assertEquals(1, t.tasks.size());
        // Leaving the current task clears currentKey and records its time, 10, as lastPosition; an
        // unknown task leaves lastPosition unchanged.
        t.onTaskChanged(current());
        assertNull(t.currentKey);
        assertEquals(10, t.lastPosition);
        t.onTaskChanged(new DownloadTask(t, "u", 0, null));
        assertEquals(10, t.lastPosition);
        update(0, at(10));
        assertEquals(1, t.tasks.size());
        update(1, null);
        DownloadTask u = current();
        // In window 1, time 5 gets a separate task while time 12 reuses the untimed current one.
        assertNotSame(u, t.findOrCreateTask(1, at(5)));
        assertSame(u, t.findOrCreateTask(1, at(12)));
    }

    @Test
    public void untimedTaskTakesTimeOfItsWindowWhileOtherWindowsWait() {
        update(0, null);
        DownloadTask task = current();
        // A request for another window waits while window 0's untimed task is current; the later
        // window-0 request fills in that task's time, 7.
        update(1, at(3));
        update(0, at(7));
        assertEquals(1, t.tasks.size());
        assertEquals(7, task.timeUs);
        assertEquals(List.of("reset", task.id + "@null"), calls);
    }

    @Test
    public void handleRequestMovesCurrentTaskAndEmptyTimelineEndsIt() {
        update(0, at(5));
        String first = t.currentKey;
        t.handleRequest(new SeekRequest(tl, 0, at(8)));
        // handleRequest replaces the current task with a new one and reports a reset and a seek
        // again.
        assertNotEquals(first, t.currentKey);
        assertEquals(List.of("reset", first + "@5", "reset", t.currentKey + "@8"), calls);
        t.handleRequest(new SeekRequest(tl, 0, new MediaTimestamp(0, 9, P)));
        assertEquals(4, t.tasks.size());
        // An empty timeline ends the current task, leaving lastPosition at 9 from the preceding ad
        // request.
        t.handleRequest(new SeekRequest(Timeline.EMPTY, 0, null));
        assertNull(t.currentKey);
        assertEquals(9, t.lastPosition);
    }

    @Test
    public void handleRequestWaitsForTheTrackerLock() throws Exception {
        update(0, at(5));
        String key = t.currentKey;
        Thread other = new Thread(() -> t.handleRequest(new SeekRequest(Timeline.EMPTY, 0, null)));
        // Holding the tracker's monitor stalls the other thread's handleRequest through the 500 ms
        // wait, so currentKey stays unchanged.
        synchronized (t) {
            other.start();
            other.join(500);
            assertEquals(key, t.currentKey);
        }
        other.join();
        assertNull(t.currentKey);
    }

    @Test
    public void singleItemTimelineHasOnePlaceholderWindowAndPeriod() {
        MediaItem item = new MediaItem();
        Timeline s = new SingleItemTimeline(item);
        assertEquals(1, s.getWindowCount());
        assertEquals(1, s.getPeriodCount());
        TaskList w = s.getWindow(0, new TaskList(), 0);
        assertTrue(w.isPlaceholder && w.isDynamic);
        assertSame(item, w.mediaItem);
        ReadState p = s.getPeriodByUid(P, new ReadState());
        assertTrue(p.isPlaceholder);
        assertSame(P, p.uid);
        assertSame(P, s.getPeriodUid(0));
        assertNull(s.getPeriod(0, new ReadState(), false).uid);
        assertEquals(-1, s.getIndexOfPeriod(new Object()));
    }

    /**
     * Minimal concrete TimedSegment; getFormat exposes the sampler that the constructor built from
     * the track.
     */
    static class Seg extends TimedSegment {
        Seg(List items, TrackInfo track, List extras) { super(new MediaSource(), items, track, extras); }
        public String getId() { return null; }
        public TrackSampler getSampler() { return null; }
        public TrackFormat getFormat() { return sampler; }
    }

    @Test
    public void timedSegmentCopiesItemsAndScalesDuration() {
        List items = new ArrayList(List.of("a")), extras = new ArrayList(List.of("e"));
        TrackInfo track = new TrackInfo(45045, 30000);
        Seg s = new Seg(items, track, extras);
        // 45045 × 1,000,000 ÷ 30000 = 1501500 µs; 2 ticks at timescale 3 give 666666.67, truncated
        // to 666666.
        assertEquals(1501500, s.durationUs);
        assertEquals(666666, new Seg(items, new TrackInfo(2, 3), null).durationUs);
        // Adding to the caller's list afterwards must not reach the segment, so the segment keeps
        // its own copy.
        items.add("b");
        assertEquals(List.of("a"), s.items);
        assertSame(s, s.sampler.segment);
        assertSame(track, s.sampler.track);
        assertThrows(UnsupportedOperationException.class, () -> s.extras.add("x"));
        assertEquals(List.of(), new Seg(items, track, null).extras);
        assertThrows(IllegalArgumentException.class, () -> new Seg(new ArrayList(), track, null));
    }

    /**
     * Writes a 12-bit length with the top four bits of the first byte set, e.g. 300 becomes 0xF1,
     * 0x2C.
     */
    static void w12(ByteArrayOutputStream o, int n) { o.write(0xF0 | n >> 8); o.write(n); }

    /**
     * Builds an application table as a table id, section length, five zero bytes, a 2-byte common
     * block with its length, the application loop, and four trailing bytes; apps alternates base
     * URL and path.
     */
    static ByteBuffer ait(int table, int protocol, String... apps) {
        ByteArrayOutputStream loop = new ByteArrayOutputStream(), s = new ByteArrayOutputStream();
        for (int i = 0; i < apps.length; i += 2) {
            byte[] base = apps[i].getBytes(), path = apps[i + 1].getBytes();
            ByteArrayOutputStream d = new ByteArrayOutputStream();
            d.writeBytes(new byte[]{9, 1, 7, 2, (byte) (base.length + 8), 0, (byte) protocol, 1, (byte) base.length});
            d.writeBytes(base);
            d.writeBytes(new byte[]{1, 2, 'x', 'y', 21, (byte) path.length});
            d.writeBytes(path);
            loop.writeBytes(new byte[6]);
            // After six zero bytes, control codes count 1, 2, … in application order.
            loop.write(i / 2 + 1);
            w12(loop, d.size());
            loop.writeBytes(d.toByteArray());
        }
        s.write(table);
        // The section length covers everything after it: 5 + 2 + 2 + 2 + loop + 4 = 15 + loop.
        w12(s, 15 + loop.size());
        s.writeBytes(new byte[5]);
        w12(s, 2);
        s.writeBytes(new byte[]{5, 0});
        w12(s, loop.size());
        s.writeBytes(loop.toByteArray());
        s.writeBytes(new byte[4]);
        return ByteBuffer.wrap(s.toByteArray());
    }

    @Test
    public void applicationTableGivesJoinedUrlsAndControlCodes() {
        Metadata m = new ByteBufferDecoder(0).decode(null, ait(116, 3, "http://a/", "x.html", "http://b/", "y"));
        TrackEntry a = (TrackEntry) m.entries[0], b = (TrackEntry) m.entries[1];
        assertEquals(2, m.entries.length);
        assertEquals("http://a/x.html", a.url);
        assertEquals(1, a.controlCode);
        assertEquals("http://b/y", b.url);
        assertEquals(2, b.controlCode);
        // A table id of 117 or a protocol value of 1 makes the decoder return null.
        assertNull(new ByteBufferDecoder(0).decode(null, ait(117, 3, "http://a/", "x")));
        assertNull(new ByteBufferDecoder(0).decode(null, ait(116, 1, "http://a/", "x")));
    }

    @Test
    public void eventMessageGivesRecord() {
        // Two NUL-terminated strings, two big-endian longs and two message bytes; flip limits the
        // buffer to those 26 bytes, so the message data ends at the limit.
        ByteBuffer in = ByteBuffer.allocate(64).put("urn:a\0v\0".getBytes())
                .putLong(0x0102030405060708L).putLong(-2).put(new byte[]{7, 8});
        in.flip();
        Record r = (Record) new ByteBufferDecoder(1).decode(null, in).entries[0];
        assertEquals("urn:a", r.schemeIdUri);
        assertEquals("v", r.value);
        assertEquals(0x0102030405060708L, r.durationMs);
        assertEquals(-2, r.id);
        assertArrayEquals(new byte[]{7, 8}, r.messageData);
    }
}
