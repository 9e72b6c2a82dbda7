/*
 * Holds a single integer id, fixed at construction.
 */
package support;

public final class EnumCompanion {
    public final int id;

    public EnumCompanion(int id) {
        this.id = id;
    }
}
