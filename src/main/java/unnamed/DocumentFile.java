/*
 * Wraps one document URI under a user-granted tree and answers existence, readability and child
 * lookup by querying the content resolver on every call, so answers reflect the provider's current
 * state and nothing is cached. A tree URI becomes a document URI through fromTreeUri, and child
 * URIs are built under the same tree, so the tree grant still covers them.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.DocumentsContract;
import android.text.TextUtils;

/**
 * one document below a granted tree, read through DocumentsContract and the content resolver
 */
public final class DocumentFile {

    public final Context context;
    public final Uri uri;

    public DocumentFile(Context context, Uri uri) {
        this.context = context;
        this.uri = uri;
    }

    /**
     * the document that a tree URI, or a document URI inside a tree, names
     */
    public static DocumentFile fromTreeUri(Context context, Uri treeUri) {
        // A URI that already names a document keeps its own document id; a bare tree URI resolves
        // to the tree's root document.
        String documentId = DocumentsContract.isDocumentUri(context, treeUri)
                ? DocumentsContract.getDocumentId(treeUri)
                : DocumentsContract.getTreeDocumentId(treeUri);
        return new DocumentFile(context, DocumentsContract.buildDocumentUriUsingTree(treeUri, documentId));
    }

    public final boolean exists() {
        // Any row with a document id counts as existing; a failed query gives null from getColumn
        // and so reads as missing.
        return DocumentUtils.getColumn(context, uri, DocumentsContract.Document.COLUMN_DOCUMENT_ID) != null;
    }

    /**
     * a document without a MIME type cannot be read
     */
    public final boolean canRead() {
        return !TextUtils.isEmpty(DocumentUtils.getColumn(context, uri, DocumentsContract.Document.COLUMN_MIME_TYPE));
    }

    /**
     * the child with this display name, or null
     */
    public final DocumentFile findFile(String displayName) {
        // Lists the children and scans them in order; the first child whose name is exactly equal
        // wins, so a later child with the same name is never returned.
        Uri children = DocumentsContract.buildChildDocumentsUriUsingTree(uri, DocumentsContract.getDocumentId(uri));
        String[] projection = {DocumentsContract.Document.COLUMN_DOCUMENT_ID, DocumentsContract.Document.COLUMN_DISPLAY_NAME};
        try (Cursor cursor = context.getContentResolver().query(children, projection, null, null, null)) {
            // A null cursor means the provider returned nothing, which ends in null.
            while (cursor != null && cursor.moveToNext()) {
                if (displayName.equals(cursor.getString(1))) {
                    return new DocumentFile(context, DocumentsContract.buildDocumentUriUsingTree(uri, cursor.getString(0)));
                }
            }
        }
        return null;
    }
}
