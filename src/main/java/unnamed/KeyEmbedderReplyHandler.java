/*
 * Converts a framework's reply to a key event into a boolean for the callback. The result is true
 * only when the reply's first byte is nonzero. A null or empty reply counts as unhandled.
 */
package unnamed;

import android.util.Log;

import java.nio.ByteBuffer;

public final class KeyEmbedderReplyHandler implements ReplyHandler {
    public final KeyEventResultCallback delegate;

    public KeyEmbedderReplyHandler(KeyEventResultCallback keyEventResultCallback) {
        this.delegate = keyEventResultCallback;
    }

    @Override
    public final void onReply(ByteBuffer byteBuffer) {
        boolean handled = false;
        if (byteBuffer != null) {
            // Rewinding makes the read start at byte 0, even if the buffer was read before.
            byteBuffer.rewind();
            if (byteBuffer.capacity() != 0) {
                handled = byteBuffer.get() != 0;
            }
        } else {
            Log.w("KeyEmbedderResponder", "A null reply was received when sending a key event to the framework.");
        }

        this.delegate.onResult(handled);
    }
}
