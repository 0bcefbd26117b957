/*
 * Reads single columns of a document row for DocumentFile, and leaves to subclasses the step that
 * decodes a byte buffer into Metadata.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import java.nio.ByteBuffer;

public abstract class DocumentUtils {

    public DocumentUtils() {
    }

    /**
     * one column of a document's row, or null when it has none or the query fails
     */
    public static String getColumn(Context context, Uri uri, String column) {
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{column}, null, null, null)) {
            // Only the first row is read, and a SQL null value comes back as null.
            return cursor != null && cursor.moveToFirst() ? FilePickerState.getString(cursor, 0) : null;
        } catch (Exception e) {
            return null;
        }
    }

    public abstract Metadata decode(DecoderContext decoderContext, ByteBuffer input);
}
