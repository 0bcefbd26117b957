/*
 * Connects one activity to the Dart side: folder picks and permission prompts start here and are
 * answered later through stored callbacks, while other work runs on one background thread and
 * replies on the main thread. Only one pick and one permission request can be pending at a time,
 * because each new request overwrites its stored callback. The cursor helpers treat a missing
 * column index and a SQL null alike.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * the folder picker and permission requests of one activity, and the worker that runs tasks for
 * the Dart side
 */
public final class FilePickerState {

    public final Activity activity;
    public final Context context;
    /**
     * Bound to the main looper, so every reply is posted back to the UI thread.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * One worker runs tasks one at a time, in the order they were submitted.
     */
    public final ExecutorService executor = Executors.newSingleThreadExecutor();

    /**
     * answered by onActivityResult for request 4101
     */
    public ResultCallback pendingPickResult;
    /**
     * answered by onRequestPermissionsResult for request 4102
     */
    public ResultCallback pendingPermissionResult;

    public FilePickerState(Activity activity) {
        this.activity = activity;
        this.context = activity.getApplicationContext();
    }

    /**
     * opens the system folder picker, asking for read, write and persistable grants
     */
    public final void pickDirectory(ResultCallback result) {
        pendingPickResult = result;
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
        // Asking for a persistable grant is what allows the chosen folder to be kept across
        // restarts.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION);
        activity.startActivityForResult(intent, 4101);
    }

    public final void requestAudioPermission(ResultCallback result) {
        pendingPermissionResult = result;
        // From Android 13 on, audio needs READ_MEDIA_AUDIO; earlier versions use the general
        // storage read permission.
        String perm = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                ? "android.permission.READ_MEDIA_AUDIO"
                : "android.permission.READ_EXTERNAL_STORAGE";
        activity.requestPermissions(new String[]{perm}, 4102);
    }

    /**
     * runs the task off the main thread and replies on the main thread; a DownloadException is
     * replied as an error with its code
     */
    public final void runAndReply(ResultCallback result, Task task) {
        executor.execute(() -> {
            try {
                Object value = task.execute();
                // The value is posted to the handler, so the callback never runs on the worker
                // thread.
                handler.post(() -> result.success(value));
            } catch (Throwable t) {
                // Any other throwable, errors included, replies with the generic code "error".
                String code = t instanceof DownloadException ? ((DownloadException) t).code : "error";
                handler.post(() -> result.error(code, t.getMessage(), null));
            }
        });
    }

    /**
     * null for a missing column or a null value
     */
    public static String getString(Cursor cursor, int index) {
        // A negative index, as getColumnIndex gives for a missing column, yields null instead of
        // throwing.
        return index < 0 || cursor.isNull(index) ? null : cursor.getString(index);
    }

    /**
     * 0 for a missing column or a null value
     */
    public static long getLong(Cursor cursor, int index) {
        return index < 0 || cursor.isNull(index) ? 0L : cursor.getLong(index);
    }

    public static String orUnknown(String value) {
        // Both null and the empty string become the fixed placeholder text.
        return value == null || value.isEmpty() ? "未知" : value;
    }
}
