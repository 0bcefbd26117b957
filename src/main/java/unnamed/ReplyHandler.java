/*
 * Single callback that receives the reply bytes as one buffer.
 */
package unnamed;

import java.nio.ByteBuffer;

/**
 * the framework's reply to a message sent to it
 */
public interface ReplyHandler {
    void onReply(ByteBuffer reply);
}
