/*
 * An empty class with no members, passed to ProviderCallback.
 */
package inject;

public class ValueProvider {
}
