/*
 * Takes one reply value through a single method.
 */
package replies;

public interface ReplySink {
    void reply(Object value);
}
