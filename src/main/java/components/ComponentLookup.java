/*
 * Gives every component registered under a QualifiedType as a set.
 */
package components;

import java.util.Set;

/**
 * The components a container has registered, which its caller hands to a ComponentFactory.
 */
public interface ComponentLookup {
    Set<Object> allOf(QualifiedType type);
}
