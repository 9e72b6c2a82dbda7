/*
 * The mutable config that the client holds after setup.
 */
package model;

import settings.SettingsStore;

/**
 * The client's configuration: the site, the identifier of this install, its settings and whether
 * the network was last seen connected.
 */
public final class SdkConfig {
    public String siteId;
    public String identifier;
    public final SettingsStore settings;
    public boolean networkConnected;

    public SdkConfig(String siteId, String identifier) {
        this.siteId = siteId;
        this.identifier = identifier;
        // Each new config starts with its own empty SettingsStore, so every key reads its default.
        this.settings = new SettingsStore();
    }

    public SdkConfig(SdkConfig other) {
        this.siteId = other.siteId;
        this.identifier = other.identifier;
        // The copy shares the same store, so a setting put through either config is seen by both.
        this.settings = other.settings;
        this.networkConnected = other.networkConnected;
    }
}
