/*
 * Holds a set of versions together with the registry it was given; it declares no behaviour of its
 * own.
 */
package platform;

import java.util.Set;

public final class UserAgentBuilder {
    public final Set<Object> versions;
    public final VersionRegistry registry;

    public UserAgentBuilder(Set<Object> versions, VersionRegistry registry) {
        this.versions = versions;
        this.registry = registry;
    }
}
