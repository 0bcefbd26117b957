/*
 * Downloads a URL into a named file under a folder of a Storage Access Framework tree and reports
 * progress as events. enqueue gives each download a sequential id and a cancel flag, then runs
 * downloadFile on a pool of two worker threads; cancel only sets that flag, which the copy loop
 * checks before each read. downloadFile resolves the subfolder, reuses or creates the target
 * document and streams the HTTP body into it; once a target exists it is deleted again on cancel,
 * short body or failure. Each outcome becomes a seven-field map posted to the main thread by
 * sendTaskEvent, with signal running, canceled, done or failed.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.DocumentsContract;
import android.text.TextUtils;
import android.util.Log;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import kotlin.Result;

public final class SafDownloader implements DownloadCallback {

    public final Context context;
    /**
     * Events are posted here so they run on the main thread.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * At most two downloads run at once; later ones wait in the pool's queue.
     */
    public final ExecutorService executor = Executors.newFixedThreadPool(2);
    /**
     * Maps a task id to its cancel flag while the task is queued or running.
     */
    public final ConcurrentHashMap activeTasks = new ConcurrentHashMap<>();
    /**
     * Ids are this counter as text, starting at "1".
     */
    public final AtomicInteger taskCounter = new AtomicInteger();

    /**
     * Volatile so a listener set on one thread is seen by the others.
     */
    public volatile DownloadEvents listener;

    public SafDownloader(Context context) {
        this.context = context;
    }

    /**
     * Masks used in this class: 112 drops uri, name and error; 64 keeps uri and name for done; 48
     * keeps only error for failed.
     */
    public static void sendTaskEvent(SafDownloader downloader, String taskId, String signal, long receivedBytes, long totalBytes, String uri, String name, String error, int mask) {
        // bits 0x10, 0x20 and 0x40 of the mask drop uri, name and error
        if ((mask & 16) != 0) {
            uri = null;
        }
        if ((mask & 32) != 0) {
            name = null;
        }
        if ((mask & 64) != 0) {
            error = null;
        }
        // All seven keys are passed in a fixed order, with null for masked or absent fields; only
        // the post runs on the handler, the map is built on the calling thread.
        KeyValuePair[] pairs = new KeyValuePair[7];
        pairs[0] = new KeyValuePair("taskId", taskId);
        pairs[1] = new KeyValuePair("signal", signal);
        pairs[2] = new KeyValuePair("receivedBytes", Long.valueOf(receivedBytes));
        pairs[3] = new KeyValuePair("totalBytes", Long.valueOf(totalBytes));
        pairs[4] = new KeyValuePair("uri", uri);
        pairs[5] = new KeyValuePair("name", name);
        pairs[6] = new KeyValuePair("error", error);
        Map map = MapBuilder.mapOf(pairs);
        downloader.handler.post(new EventRunnable(9, downloader, map));
    }

    /**
     * Removes through DocumentsContract for a document URI, otherwise through
     * ContentResolver.delete; any Throwable is caught and the outcome dropped, so callers never
     * see a deletion failure.
     */
    public final void deleteUri(Uri uri) {
        Context context = this.context;
        try {
            Result.constructor_impl(DocumentsContract.isDocumentUri(context, uri)
                    ? (Object) Boolean.valueOf(DocumentsContract.deleteDocument(context.getContentResolver(), uri))
                    : Integer.valueOf(context.getContentResolver().delete(uri, null, null)));
        } catch (Throwable e) {
            Result.constructor_impl(new Result.Failure(e));
        }
    }

    /**
     * Reads _display_name from the first row; a null cursor, an empty cursor or any exception
     * yields null, and the cursor is closed on both normal and exceptional paths.
     */
    public final String queryDisplayName(Uri uri) {
        Object result;
        try {
            Cursor query = this.context.getContentResolver().query(
                    uri, new String[]{"_display_name"}, null, null, null);
            String name;
            if (query == null) {
                name = null;
            } else {
                try {
                    name = query.moveToFirst() ? query.getString(0) : null;
                } catch (Throwable th) {
                    CloseUtils.closeFinally(query, th);
                    throw th;
                }
                query.close();
            }
            result = Result.constructor_impl(name);
        } catch (Throwable th) {
            result = ResultHelper.createFailure(th);
        }
        return (String) (Result.isFailure_impl(result) ? null : result);
    }

    /**
     * Walks from the granted tree root down relativeDir one segment at a time, failing with code
     * no_access when the tree cannot be opened, missing when a folder is absent or unreadable, and
     * bad_path for . or .. segments.
     */
    public final DocumentFile resolveDirectory(String treeUri, String relativeDir) throws DownloadException {
        Object result;

        Uri uri = Uri.parse(treeUri);
        try {
            result = Result.constructor_impl(DocumentFile.fromTreeUri(this.context, uri));
        } catch (Throwable th) {
            result = ResultHelper.createFailure(th);
        }
        DocumentFile documentFile = (DocumentFile) (Result.isFailure_impl(result) ? null : result);
        if (documentFile == null) {
            throw new DownloadException("no_access", "下载目录读不到（授权可能已失效）");
        } else if (!documentFile.exists() || !documentFile.canRead()) {
            throw new DownloadException("missing", "下载目录不存在或授权已失效");
        } else {
            // Empty segments are skipped, so when every segment is empty the tree root itself is
            // returned.
            for (String segment : StringUtils.split(
                    StringUtils.strip(StringUtils.normalize(relativeDir), '/'), new char[]{'/'})) {

                if (segment.length() == 0) {
                    continue;
                } else if (segment.equals(".") || segment.equals("..")) {
                    throw new DownloadException("bad_path", "非法的子目录名");
                }

                // An unreadable child is treated like an absent one.
                DocumentFile child = documentFile.findFile(segment);
                if (child != null) {
                    if (!child.canRead()) {
                        child = null;
                    }
                }
                if (child == null) {
                    throw new DownloadException("missing", "下载子目录不存在：".concat(segment));
                }
                documentFile = child;
            }
            return documentFile;
        }
    }

    public final void downloadFile(String taskId, AtomicBoolean cancelled, String url, String treeUri,
                                   String relativeDir, String fileName, String mimeType,
                                   Map headers) {
        HttpURLConnection connection = null;
        Uri targetUri = null;
        try {
            DocumentFile targetDir = resolveDirectory(treeUri, relativeDir);
            DocumentFile existing = targetDir.findFile(fileName);
            String existingMime = null;
            if (existing != null) {
                existingMime = DocumentUtils.getColumn(existing.context, existing.uri, "mime_type");
            }
            // An existing entry is reused only when it has a non-empty MIME type other than a
            // directory; otherwise a new document is created.
            boolean isNewFile = existing == null
                    || "vnd.android.document/directory".equals(existingMime)
                    || TextUtils.isEmpty(existingMime);

            if (!isNewFile) {
                targetUri = existing.uri;
            } else {
                targetUri = DocumentsContract.createDocument(
                        context.getContentResolver(), targetDir.uri, mimeType, fileName);
                if (targetUri == null) {
                    throw new DownloadException("no_write", "目标目录不允许创建文件");
                }
            }

            // A cancel before connecting deletes the target, even a reused existing file, and
            // reports canceled with zero counts.
            if (cancelled.get()) {
                deleteUri(targetUri);
                sendTaskEvent(this, taskId, "canceled", 0L, 0L, null, null, null, 112);
                return;
            }

            // GET with redirects followed, 15 s to connect and 30 s per read.
            HttpURLConnection httpConnection = (HttpURLConnection) new URL(url).openConnection();
            httpConnection.setRequestMethod("GET");
            httpConnection.setInstanceFollowRedirects(true);
            httpConnection.setConnectTimeout(15000);
            httpConnection.setReadTimeout(30000);

            // Keys and values are cast to String, so a non-String entry throws and ends as a
            // failed event.
            Iterator iterator = headers.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry entry = (Map.Entry) iterator.next();
                httpConnection.setRequestProperty(
                        (String) entry.getKey(), (String) entry.getValue());
            }
            // only a fully configured connection is disconnected at the end
            connection = httpConnection;

            // Only 200 and 206 pass; any other code fails with an http_ prefix, e.g. 404 becomes
            // http_404.
            int responseCode = httpConnection.getResponseCode();
            if (responseCode != HttpURLConnection.HTTP_OK && responseCode != HttpURLConnection.HTTP_PARTIAL) {
                throw new DownloadException("http_" + responseCode, "源站返回 " + responseCode);
            }

            // An unknown length (-1) is stored as 0, which the later checks read as unknown.
            long totalBytes = httpConnection.getContentLengthLong();
            if (totalBytes < 0L) {
                totalBytes = 0L;
            }
            Log.i("AurabiDownload", "start " + taskId + " " + fileName + " code=" + responseCode + " bytes=" + totalBytes);

            sendTaskEvent(this, taskId, "running", 0L, totalBytes, null, null, null, 112);

            // Mode wt truncates, so a reused file loses its old contents before the first write.
            OutputStream outputStream = context.getContentResolver().openOutputStream(targetUri, "wt");
            if (outputStream == null) {
                throw new DownloadException("no_write", "无法写入目标文件");
            }

            long receivedBytes = 0L;
            boolean canceledWhileReading = false;
            try {
                InputStream inputStream = httpConnection.getInputStream();
                try {
                    // 64 KiB chunks.
                    byte[] buffer = new byte[65536];
                    int lastProgressPct = -1;
                    long lastProgressBytes = 0L;
                    long lastProgressTime = 0L;

                    int bytesRead;
                    while (true) {
                        // Cancel is checked before each read; a read already blocked must return
                        // or time out first.
                        if (cancelled.get()) {
                            outputStream.flush();
                            deleteUri(targetUri);
                            sendTaskEvent(this, taskId, "canceled", receivedBytes, totalBytes, null, null, null, 112);
                            canceledWhileReading = true;
                            break;
                        }

                        bytesRead = inputStream.read(buffer);
                        // read returns -1 at end of stream; the loop also stops on 0.
                        if (bytesRead <= 0) {
                            outputStream.flush();
                            break;
                        }

                        outputStream.write(buffer, 0, bytesRead);
                        receivedBytes += bytesRead;
                        long now = System.currentTimeMillis();

                        // With a known length progress is the whole percent, e.g. 3,000,000 of
                        // 10,000,000 bytes gives 30, and an event is due when it changes; without
                        // one an event is due every 1048576 bytes.
                        int progressPct = totalBytes > 0L
                                ? (int) (100L * receivedBytes / totalBytes) : -1;
                        boolean shouldReport;
                        if (totalBytes > 0L) {
                            shouldReport = (progressPct != lastProgressPct);
                        } else {
                            shouldReport = (receivedBytes - lastProgressBytes >= 1048576L);
                        }
                        // Events are also spaced at least 80 ms apart; a due event held back here
                        // stays due, since the last-reported values are left unchanged.
                        if (shouldReport && now - lastProgressTime >= 80L) {
                            sendTaskEvent(this, taskId, "running", receivedBytes, totalBytes,
                                    null, null, null, 112);
                            lastProgressBytes = receivedBytes;
                            lastProgressPct = progressPct;
                            lastProgressTime = now;
                        }
                    }
                } catch (Throwable readException) {
                    // Closes the input before rethrowing, so the outer handler deletes the target
                    // and reports failure.
                    CloseUtils.closeFinally(inputStream, readException);
                    throw readException;
                }
                inputStream.close();
            } catch (Throwable writeException) {
                CloseUtils.closeFinally(outputStream, writeException);
                throw writeException;
            }
            outputStream.close();

            // The cancel branch already deleted the file and sent canceled, so no done event
            // follows.
            if (canceledWhileReading) {
                return;
            }

            // A body shorter than the announced length deletes the file and fails as incomplete,
            // e.g. 800 of 1000 bytes.
            if (totalBytes > 0L && receivedBytes < totalBytes) {
                deleteUri(targetUri);
                throw new DownloadException("incomplete",
                        "下载不完整（" + receivedBytes + " / " + totalBytes + " 字节）");
            }
            // Without a length the reported total equals the bytes received.
            if (totalBytes <= 0L) {
                totalBytes = receivedBytes;
            }
            Log.i("AurabiDownload", "done " + taskId + " " + fileName + " bytes=" + receivedBytes);
            String uriString = targetUri.toString();
            // The provider's display name is preferred, falling back to the requested fileName.
            String displayName = queryDisplayName(targetUri);
            sendTaskEvent(this, taskId, "done", receivedBytes, totalBytes, uriString,
                    displayName == null ? fileName : displayName, null, 64);
        } catch (Throwable throwable) {
            // Any failure after a target was chosen deletes it, including a reused file; the error
            // is the message or, without one, the exception's simple class name.
            if (targetUri != null) {
                deleteUri(targetUri);
            }
            Log.e("AurabiDownload", "failed " + taskId + " " + fileName + ": " + throwable.getMessage(), throwable);
            String message = throwable.getMessage();
            sendTaskEvent(this, taskId, "failed", 0L, 0L, null, null,
                    message == null ? throwable.getClass().getSimpleName() : message, 48);
        } finally {
            try {
                if (connection != null) {
                    connection.disconnect();
                }
            } catch (Throwable ignored) {
                // a failed disconnect is not reported
            }
        }
    }

    /**
     * numbers the task and runs downloadFile on a worker; its cancel flag stays in activeTasks
     * until the run ends
     */
    public final String enqueue(String url, String treeUri, String relativeDir, String fileName,
                                String mimeType, Map headers) {
        String taskId = String.valueOf(taskCounter.incrementAndGet());
        AtomicBoolean cancelled = new AtomicBoolean();
        activeTasks.put(taskId, cancelled);
        executor.execute(() -> {
            try {
                downloadFile(taskId, cancelled, url, treeUri, relativeDir, fileName, mimeType, headers);
            } finally {
                // Runs in finally, so once the run ends a cancel for this id finds no flag and
                // does nothing.
                activeTasks.remove(taskId);
            }
        });
        // Returned at once, before the worker starts.
        return taskId;
    }

    /**
     * the run stops at its next check and sends canceled
     */
    public final void cancel(String taskId) {
        AtomicBoolean cancelled = (AtomicBoolean) activeTasks.get(taskId);
        // Unknown or finished ids are ignored.
        if (cancelled != null) {
            cancelled.set(true);
        }
    }

    @Override
    public void setListener(DownloadEvents events) {
        listener = events;
    }

    @Override
    public void onCancel() {
        // Only the listener is cleared; running downloads continue and keep posting events.
        listener = null;
    }

}
