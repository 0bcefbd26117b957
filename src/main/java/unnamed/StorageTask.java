/*
 * Runs one of two storage jobs chosen by kind. Kind 0 checks audio read permission, queries the
 * device's audio index with a music-only filter, keeps rows under the given roots and returns up
 * to 5000 maps, newest first. Any other kind returns the File for a fixed preferences file under
 * the app's files directory. Every throwable is rethrown without wrapping.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class StorageTask implements Task {
    /**
     * For kind 0, first is a FilePickerState and second is a List<String> of roots. For other
     * kinds, first is a Context and second is unused.
     */
    public final int kind;
    public final Object first;
    public final Object second;

    public StorageTask(int kind, Object first, Object second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override
    public final Object execute() {
        try {
            switch (kind) {
                case 0: {
                    FilePickerState filePickerState = (FilePickerState) first;
                    List<String> roots = (List<String>) second;
                    String perm;
                    // Android 13 and later split audio access into its own permission; older
                    // versions use the general storage read permission.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        perm = "android.permission.READ_MEDIA_AUDIO";
                    } else {
                        perm = "android.permission.READ_EXTERNAL_STORAGE";
                    }
                    if (filePickerState.activity.checkSelfPermission(perm) != PackageManager.PERMISSION_GRANTED) {
                        throw new DownloadException("need_permission", "没有读取音频的权限");
                    }

                    Uri baseUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                    // The size of the root list only presizes the new list.
                    List<String> normalizedRoots = new ArrayList<>(ListCopies.collectionSizeOrDefault(roots));
                    // Strip trailing '/' characters from every root.
                    for (String p : roots) {
                        int end = p.length() - 1;
                        while (end >= 0 && p.charAt(end) == '/') {
                            end--;
                        }
                        // For example, "/music//" becomes "/music", and "/" becomes the empty
                        // string.
                        normalizedRoots.add(p.substring(0, end + 1));
                    }

                    // Empty roots are dropped, so roots of only "/" or "" leave no prefixes, and
                    // every row is then accepted.
                    List<String> pathPrefixes = new ArrayList<>();
                    for (String root : normalizedRoots) {
                        if (root.length() > 0) {
                            pathPrefixes.add(root);
                        }
                    }

                    String[] baseCols = {"_id", "_data", "title", "artist", "album", "duration", "_size", "date_modified"};
                    List<String> projectionList = new ArrayList<>(new ArrayCollection(baseCols, true));
                    // The bitrate column is requested only on Android 11 and later. It is read
                    // under the same check, and the two checks must stay in step, or
                    // getColumnIndex returns -1.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                        projectionList.add("bitrate");
                    }

                    // Newest first, so when the 5000-item cap is reached, the most recently
                    // modified files are the ones kept.
                    String sortOrder = "date_modified DESC";
                    List<Map<String, Object>> items = new ArrayList<>();

                    try {
                        // The selection keeps rows flagged as music that are at least 5000 ms
                        // long. A query without permission can throw SecurityException, which is
                        // handled below.
                        Cursor cursor = filePickerState.context.getContentResolver().query(baseUri, projectionList.toArray(new String[0]), "is_music != 0 AND duration >= 5000", null, sortOrder);
                        if (cursor != null) {
                            try {
                                while (cursor.moveToNext()) {
                                    long rowId = cursor.getLong(cursor.getColumnIndex("_id"));
                                    String data = FilePickerState.getString(cursor, cursor.getColumnIndex("_data"));
                                    // Rows with a null path skip the prefix check and are kept.
                                    if (!pathPrefixes.isEmpty() && data != null) {
                                        boolean accepted = false;
                                        if (!pathPrefixes.isEmpty()) {
                                            for (String prefix : pathPrefixes) {
                                                // Matching the exact root or root plus "/" stops
                                                // "/music" from matching "/musicbox/a.mp3".
                                                if (data.equals(prefix) || data.startsWith(prefix + "/")) {
                                                    accepted = true;
                                                    break;
                                                }
                                            }
                                        }
                                        if (!accepted) {
                                            continue;
                                        }
                                    }

                                    long durationMs = FilePickerState.getLong(cursor, cursor.getColumnIndex("duration"));
                                    long sizeBytes = FilePickerState.getLong(cursor, cursor.getColumnIndex("_size"));
                                    long bitrateBps;
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                                        bitrateBps = FilePickerState.getLong(cursor, cursor.getColumnIndex("bitrate"));
                                    } else {
                                        bitrateBps = 0L;
                                    }
                                    // The item's URI is the content URI plus the row id, which is
                                    // independent of the file path.
                                    Uri uri = Uri.withAppendedPath(baseUri, String.valueOf(rowId));

                                    String titleStr = FilePickerState.getString(cursor, cursor.getColumnIndex("title"));
                                    // A missing title falls back to the path after its last '/'
                                    // passed through removeExtension, or to an empty string when
                                    // there is no path.
                                    if (titleStr == null) {
                                        String name = null;
                                        if (data != null) {
                                            String last = StringUtils.substringAfterLast(data, '/', data);
                                            name = StringUtils.removeExtension(last);
                                        }
                                        titleStr = name != null ? name : "";
                                    }
                                    String artistStr = FilePickerState.getString(cursor, cursor.getColumnIndex("artist"));
                                    artistStr = FilePickerState.orUnknown(artistStr);
                                    String albumStr = FilePickerState.getString(cursor, cursor.getColumnIndex("album"));
                                    albumStr = FilePickerState.orUnknown(albumStr);

                                    // The stored bitrate in bits per second is divided by 1000.
                                    // Otherwise, bits per millisecond equals kbps: 4,000,000 bytes
                                    // over 200,000 ms gives 32,000,000 / 200,000 = 160. The result
                                    // is 0 when size or duration is missing.
                                    long bitrateKbps = bitrateBps > 0 ? bitrateBps / 1000L : (sizeBytes > 0 && durationMs > 0 ? (sizeBytes * 8L) / durationMs : 0L);
                                    // The column holds seconds; multiplying by 1000 gives
                                    // milliseconds.
                                    long dateModifiedMs = FilePickerState.getLong(cursor, cursor.getColumnIndex("date_modified")) * 1000L;

                                    Map<String, Object> item = MapBuilder.mapOf(new KeyValuePair[]{
                                            new KeyValuePair("uri", uri.toString()),
                                            new KeyValuePair("path", data),
                                            new KeyValuePair("title", titleStr),
                                            new KeyValuePair("artist", artistStr),
                                            new KeyValuePair("album", albumStr),
                                            new KeyValuePair("durationMs", durationMs),
                                            new KeyValuePair("bitrateKbps", bitrateKbps),
                                            new KeyValuePair("sizeBytes", sizeBytes),
                                            new KeyValuePair("modifiedAt", dateModifiedMs)
                                    });
                                    items.add(item);
                                    // After the break, the cursor is still closed below.
                                    if (items.size() >= 5000) {
                                        break;
                                    }
                                }
                            } catch (Throwable t) {
                                // On any failure, the cursor is closed with the throwable passed
                                // along before rethrowing. The normal path closes it after the
                                // loop.
                                CloseUtils.closeFinally(cursor, t);
                                throw t;
                            }
                            cursor.close();
                        }
                        // A null cursor gives an empty list.
                        return items;
                    } catch (SecurityException e) {
                        // The SecurityException message is added to the same "need_permission"
                        // error used when the permission check fails.
                        throw new DownloadException("need_permission", ResultHelper.combine("没有读取音频的权限：", e.getMessage()));
                    }
                }

                default: {
                    Context context = (Context) first;
                    String fileName = "FlutterSharedPreferences.preferences_pb";
                    // Only builds the path; the file and its directory are neither created nor
                    // checked.
                    return new File(context.getApplicationContext().getFilesDir(), "datastore/".concat(fileName));
                }
            }
        } catch (Throwable thrown) {
            // Checked exceptions such as DownloadException pass out unchanged, even though execute
            // declares none.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows any throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast is erased at runtime, so the original throwable is thrown as it is and this
        // method never returns.
        throw (T) thrown;
    }
}
