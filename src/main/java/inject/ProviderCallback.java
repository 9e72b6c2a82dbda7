/*
 * Receives a ValueProvider once it becomes available.
 */
package inject;

public interface ProviderCallback {
    void onAvailable(ValueProvider provider);
}
