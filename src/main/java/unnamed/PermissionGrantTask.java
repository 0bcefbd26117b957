/*
 * Turns a picked folder into the reply map for the Dart side; as a Task it can be run through
 * FilePickerState.runAndReply, which sends the map as the success value.
 */
package unnamed;

import android.net.Uri;

/**
 * the answer to a folder pick: the tree URI and whether its grant survives a restart
 */
public final class PermissionGrantTask implements Task {
    public final FilePickerState picker;
    public final Uri treeUri;
    public final boolean permanentGranted;

    public PermissionGrantTask(FilePickerState picker, Uri treeUri, boolean permanentGranted) {
        this.picker = picker;
        this.treeUri = treeUri;
        this.permanentGranted = permanentGranted;
    }

    @Override
    public final Object execute() {
        // Keys come out in this order, with the URI in its string form and the flag boxed as a
        // Boolean.
        return MapBuilder.mapOf(new KeyValuePair[]{
                new KeyValuePair("treeUri", treeUri.toString()),
                new KeyValuePair("permanentGranted", permanentGranted)
        });
    }
}
