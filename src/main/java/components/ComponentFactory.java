/*
 * Creates one component from what a ComponentLookup has registered.
 */
package components;

public interface ComponentFactory {
    Object create(ComponentLookup container);
}
