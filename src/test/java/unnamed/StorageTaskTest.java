package unnamed;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;

import com.nortarex.aurabimusic.MainActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StorageTaskTest {

    @Before
    public void registerMediaStore() {
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
    }

    private static Uri add(String path, String title, String artist, String album, long durationMs,
                           long size, long modifiedSec, Long bitrate, int music) {
        ContentValues v = new ContentValues();
        v.put("_data", path);
        v.put("title", title);
        v.put("artist", artist);
        v.put("album", album);
        v.put("duration", durationMs);
        v.put("_size", size);
        v.put("date_modified", modifiedSec);
        v.put("bitrate", bitrate);
        v.put("is_music", music);
        return RuntimeEnvironment.getApplication().getContentResolver()
                .insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, v);
    }

    /** runs the scan through the activity's own picker; the answer, or "error:" and its code */
    private static Object scan(boolean granted, String... roots) throws InterruptedException {
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        if (granted) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.READ_MEDIA_AUDIO");
        }
        Object[] got = new Object[1];
        a.picker.runAndReply(new ResultCallback() {
            public void success(Object result) { got[0] = result; }
            public void error(String code, String message, Object details) { got[0] = "error:" + code; }
        }, new StorageTask(0, a.picker, Arrays.asList(roots)));
        for (long end = System.currentTimeMillis() + 10_000; got[0] == null && System.currentTimeMillis() < end; ) {
            Thread.sleep(5);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return got[0];
    }

    private static List<Object> paths(Object items) {
        List<Object> out = new ArrayList<>();
        for (Object m : (List<?>) items) out.add(((Map<?, ?>) m).get("path"));
        return out;
    }

    @Test
    public void listsMusicOfFiveSecondsOrMoreNewestFirstWithFallbacks() throws Exception {
        Uri full = add("/s/Music/full.mp3", "Full", "Art", "Alb", 6000, 240_000, 300, 320_000L, 1);
        add("/s/Music/My.Song.flac", null, null, null, 5000, 1_000_000, 400, null, 1);
        add("/s/Music/short.mp3", "Short", "A", "B", 4999, 1000, 500, null, 1);
        add("/s/Ring/tone.mp3", "Tone", "A", "B", 9000, 1000, 600, null, 0);
        List<?> items = (List<?>) scan(true);
        assertEquals(Arrays.asList("/s/Music/My.Song.flac", "/s/Music/full.mp3"), paths(items));
        Map<?, ?> m = (Map<?, ?>) items.get(1);
        assertEquals(full.toString(), m.get("uri"));
        assertEquals(Arrays.asList("Full", "Art", "Alb", 6000L, 320L, 240_000L, 300_000L),
                Arrays.asList(m.get("title"), m.get("artist"), m.get("album"), m.get("durationMs"),
                        m.get("bitrateKbps"), m.get("sizeBytes"), m.get("modifiedAt")));
        Map<?, ?> bare = (Map<?, ?>) items.get(0);
        String unknown = FilePickerState.orUnknown(null);
        assertEquals(Arrays.asList("My.Song", unknown, unknown, 1600L),
                Arrays.asList(bare.get("title"), bare.get("artist"), bare.get("album"), bare.get("bitrateKbps")));
    }

    @Test
    public void rootsLimitByPathPrefixWithAndWithoutTrailingSlash() throws Exception {
        String[] files = {"/s/Music/a.mp3", "/s/Music/x/b.mp3", "/s/Music2/c.mp3", "/s/Other/d.mp3", "/t/e.mp3"};
        for (int i = 0; i < files.length; i++) add(files[i], "T", "A", "B", 9000, 1000, 100 - i, null, 1);
        assertEquals(Arrays.asList("/s/Music/a.mp3", "/s/Music/x/b.mp3", "/s/Other/d.mp3"),
                paths(scan(true, "/s/Music/", "/s/Other")));
    }

    @Test
    public void withoutReadPermissionAnswersNeedPermission() throws Exception {
        add("/s/Music/a.mp3", "T", "A", "B", 9000, 1000, 100, null, 1);
        assertEquals("error:need_permission", scan(false));
    }

    @Test
    public void preferencesStoreLivesUnderFilesDir() {
        android.content.Context app = RuntimeEnvironment.getApplication();
        assertEquals(new File(app.getFilesDir(), "datastore/FlutterSharedPreferences.preferences_pb"),
                new StorageTask(1, app, null).execute());
    }
}
