/*
 * Handles one incoming message and answers through the given ReplySink.
 */
package messaging;

import replies.ReplySink;

public interface MessageHandler {
    void onMessage(Object input, ReplySink output);
}
