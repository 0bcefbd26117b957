/*
 * Runs the activity's downloader end to end against a local HTTP server and a folder-backed
 * documents provider, both set up in setUp. Each test enqueues a URL, tree, sub-folder and file
 * name. finish then polls the listener's events until a final signal arrives. The files under the
 * provider's root show what was written or left behind.
 */
package unnamed;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ComponentName;
import android.content.IntentFilter;
import android.content.pm.ProviderInfo;
import android.net.Uri;
import android.os.Looper;
import android.provider.DocumentsContract;

import com.nortarex.aurabimusic.MainActivity;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.*;
import java.util.concurrent.CountDownLatch;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPackageManager;

@RunWith(RobolectricTestRunner.class)
public class SafDownloaderTest {
    static final String AUTH = "test.documents";
    final List<Map> events = new ArrayList<>();
    /**
     * asked opens once the server has received /slow; release lets that request answer.
     */
    final CountDownLatch asked = new CountDownLatch(1), release = new CountDownLatch(1);
    HttpServer server;
    MainActivity a;
    File sub;
    Uri tree = DocumentsContract.buildTreeDocumentUri(AUTH, "dl");

    @Before
    public void setUp() throws Exception {
        a = Robolectric.buildActivity(MainActivity.class).setup().get();
        ProviderInfo info = new ProviderInfo();
        info.authority = AUTH;
        info.name = FolderDocumentsProvider.class.getName();
        info.packageName = a.getPackageName();
        // Registered under AUTH with the MANAGE_DOCUMENTS permission and the documents-provider
        // intent filter, so it can be found as the provider for this authority.
        info.exported = info.grantUriPermissions = true;
        info.readPermission = info.writePermission = Manifest.permission.MANAGE_DOCUMENTS;
        FolderDocumentsProvider p = Robolectric.buildContentProvider(FolderDocumentsProvider.class).create(info).get();
        ShadowPackageManager pm = shadowOf(a.getPackageManager());
        pm.addOrUpdateProvider(info);
        pm.addIntentFilterForProvider(new ComponentName(info.packageName, info.name),
                new IntentFilter(DocumentsContract.PROVIDER_INTERFACE));
        sub = new File(p.root, "dl/sub");
        assertTrue(sub.mkdirs());

        // Port 0 lets the system pick a free port, which enqueue reads back from getAddress.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", x -> {
            String path = x.getRequestURI().getPath();
            if (path.equals("/slow")) {
                asked.countDown();
                try {
                    release.await();
                } catch (InterruptedException e) {
                    throw new RuntimeException(e);
                }
            }
            // The body is the path without its slash, so /hello sends the five bytes of hello;
            // /missing answers 404.
            byte[] body = path.substring(1).getBytes();
            x.sendResponseHeaders(path.equals("/missing") ? 404 : 200, body.length);
            x.getResponseBody().write(body);
            x.close();
        });
        server.start();
        a.downloader.setListener(e -> {
            // Events must be delivered on the main thread.
            assertSame(Looper.getMainLooper().getThread(), Thread.currentThread());
            events.add(e);
        });
    }

    @After
    public void tearDown() {
        // Releasing first lets a blocked /slow handler return before the server stops.
        release.countDown();
        server.stop(0);
    }

    String enqueue(String path, String dir, String name) {
        return a.downloader.enqueue("http://127.0.0.1:" + server.getAddress().getPort() + "/" + path,
                tree.toString(), dir, name, "audio/mpeg", Map.of());
    }

    /** waits for the task's last event, running the main looper meanwhile; gives its signal */
    String finish() throws Exception {
        // Waits at most 10 s, idling the main looper every 10 ms so posted events reach the list;
        // any signal other than running counts as the last one.
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(10)) {
            shadowOf(Looper.getMainLooper()).idle();
            if (!events.isEmpty() && !"running".equals(last("signal"))) {
                return (String) last("signal");
            }
        }
        throw new AssertionError("no last event: " + events);
    }

    Object last(String key) {
        return events.get(events.size() - 1).get(key);
    }

    @Test
    public void downloadsIntoSubFolder() throws Exception {
        String id = enqueue("hello", "sub", "song.mp3");
        assertEquals("done", finish());
        // The first event is running; the final one carries the byte count, the document URI under
        // the tree, and the name.
        assertEquals("running", events.get(0).get("signal"));
        assertEquals(id, last("taskId"));
        assertEquals(5L, last("receivedBytes"));
        assertEquals(DocumentsContract.buildDocumentUriUsingTree(tree, "dl/sub/song.mp3").toString(), last("uri"));
        assertEquals("song.mp3", last("name"));
        assertEquals("hello", Files.readString(new File(sub, "song.mp3").toPath()));
    }

    @Test
    public void overwritesSameName() throws Exception {
        Files.writeString(new File(sub, "song.mp3").toPath(), "an older and longer body");
        enqueue("new", "sub", "song.mp3");
        assertEquals("done", finish());
        // Overwriting keeps a single file and truncates the older, longer content to exactly the
        // new three bytes.
        assertArrayEquals(new String[]{"song.mp3"}, sub.list());
        assertEquals("new", Files.readString(new File(sub, "song.mp3").toPath()));
    }

    @Test
    public void failsOn404MissingFolderAndDotDot() throws Exception {
        enqueue("missing", "sub", "song.mp3");
        assertEquals("failed", finish());
        assertEquals("源站返回 404", last("error"));
        // A failed download leaves no partial file.
        assertEquals(0, sub.list().length);
        // A folder that does not exist and a name climbing upward with .. each fail with their own
        // message, before any file is made.
        for (Map.Entry<String, String> c : Map.of("nope", "下载子目录不存在：nope", "sub/..", "非法的子目录名").entrySet()) {
            events.clear();
            enqueue("hello", c.getKey(), "song.mp3");
            assertEquals("failed", finish());
            assertEquals(c.getValue(), last("error"));
        }
        assertEquals(0, sub.list().length);
    }

    @Test
    public void cancelLeavesNoFile() throws Exception {
        String id = enqueue("slow", "sub", "song.mp3");
        // Cancels only once the server holds the request, so the cancel lands mid-download;
        // release then lets the response finish.
        asked.await();
        a.downloader.cancel(id);
        release.countDown();
        assertEquals("canceled", finish());
        assertEquals(0, sub.list().length);
    }

    @Test
    public void noEventAfterOnCancel() throws Exception {
        enqueue("hello", "sub", "song.mp3");
        a.downloader.onCancel();
        // onCancel stops events, yet the task still runs to its end: activeTasks empties and the
        // file is written, while no event reaches the listener.
        for (int i = 0; i < 1000 && !a.downloader.activeTasks.isEmpty(); i++) {
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(a.downloader.activeTasks.isEmpty());
        assertEquals(List.of(), events);
        assertTrue(new File(sub, "song.mp3").exists());
    }
}
