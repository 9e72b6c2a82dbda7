/*
 * One static, mutable instance field; both it and versions start null.
 */
package platform;

import java.util.Set;

/**
 * The one registry of versions that every UserAgentBuilder shares; created on first use.
 */
public final class VersionRegistry {
    public static VersionRegistry instance;

    public Set<Object> versions;
}
