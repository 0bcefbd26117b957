/*
 * Exercises the activity's picker, which starts system requests and answers a ResultCallback once
 * each request finishes. A pick sends a tree-picker intent, and the test feeds a result back
 * through the shadow activity. A permission request is answered through
 * onRequestPermissionsResult. Replies may be posted to the main looper, so every check waits
 * through Reply.await.
 */
package com.nortarex.aurabimusic;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.DocumentsContract;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import unnamed.ResultCallback;

@RunWith(RobolectricTestRunner.class)
public class PickerTest {

    /** what the Dart side would receive: a value or [code, message] */
    static final class Reply implements ResultCallback {
        /**
         * Successes and errors share one list, so await can assert exactly one answer of either
         * kind.
         */
        final List<Object> answers = new ArrayList<>();

        @Override
        public void success(Object result) {
            answers.add(result);
        }

        @Override
        public void error(String code, String message, Object details) {
            answers.add(List.of(code, message));
        }

        Object await() throws InterruptedException {
            // Polls up to 500 × 10 ms, about five seconds, idling the main looper each time so
            // that replies posted to it run.
            for (int i = 0; i < 500 && answers.isEmpty(); i++) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertEquals(1, answers.size());
            return answers.get(0);
        }
    }

    /**
     * JUnit creates a fresh test instance per test, so each test gets its own activity.
     */
    private final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

    /** starts a pick and answers it as the system picker would */
    private Reply pick(int resultCode, Intent data) {
        Reply reply = new Reply();
        activity.picker.pickDirectory(reply);
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, started.intent.getAction());
        // Request code 4101 must match, and every bit of 67 must be set; the mask lets other flags
        // vary.
        assertEquals(4101, started.requestCode);
        assertEquals(67, started.intent.getFlags() & 67);
        shadowOf(activity).receiveResult(started.intent, resultCode, data);
        return reply;
    }

    @Test
    public void pickedTreeIsGrantedAndAnswered() throws Exception {
        Uri tree = DocumentsContract.buildTreeDocumentUri("com.example.docs", "primary:Music");
        Map answer = (Map) pick(Activity.RESULT_OK, new Intent().setData(tree)).await();
        assertEquals(tree.toString(), answer.get("treeUri"));
        assertEquals(true, answer.get("permanentGranted"));
        // The picked tree must also appear as the first persisted URI permission.
        assertEquals(tree, activity.getContentResolver().getPersistedUriPermissions().get(0).getUri());
    }

    @Test
    public void cancelledEmptyOrNonTreePicksAreAnswered() throws Exception {
        // A cancel answers success with null rather than an error; a result without data and a
        // non-tree document URI answer error codes.
        assertEquals(null, pick(Activity.RESULT_CANCELED, null).await());
        assertEquals("empty_result", ((List) pick(Activity.RESULT_OK, new Intent()).await()).get(0));
        Uri document = DocumentsContract.buildDocumentUri("com.example.docs", "primary:Music");
        assertEquals("bad_uri", ((List) pick(Activity.RESULT_OK, new Intent().setData(document)).await()).get(0));
    }

    @Test
    public void permissionRequestIsAnsweredFromFirstResult() throws Exception {
        // Only the first grant result counts: 0 answers true, -1 answers false, and an empty array
        // answers false rather than failing.
        int[][] results = {{0}, {-1}, {}};
        boolean[] expected = {true, false, false};
        for (int i = 0; i < results.length; i++) {
            Reply reply = new Reply();
            activity.picker.requestAudioPermission(reply);
            ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
            assertEquals(4102, request.requestCode);
            assertEquals("android.permission.READ_MEDIA_AUDIO", request.requestedPermissions[0]);
            activity.onRequestPermissionsResult(4102, request.requestedPermissions, results[i]);
            assertEquals(expected[i], reply.await());
        }
    }
}
