/*
 * Takes a single reply message through one method.
 */
package messaging;

public interface ReplyCallback {
    void reply(Object message);
}
