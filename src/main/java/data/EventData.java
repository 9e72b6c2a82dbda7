/*
 * Marker type for the data handed to EventCallback; it declares no members.
 */
package data;

public interface EventData {
}
