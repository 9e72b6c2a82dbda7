/*
 * An empty class with no members of its own.
 */
package platform;

public class VersionComponent {
}
