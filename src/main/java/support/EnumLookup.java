/*
 * Holds a single integer id, fixed at construction.
 */
package support;

public final class EnumLookup {
    public final int id;

    public EnumLookup(int id) {
        this.id = id;
    }
}
