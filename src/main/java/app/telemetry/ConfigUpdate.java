/*
 * SdkClient reads and checks this object's config under the object's own lock before resending it.
 */
package app.telemetry;

import model.SdkConfig;

/**
 * The config last pushed to the server and the response it got, if any.
 */
public final class ConfigUpdate {
    public Object response;
    public SdkConfig config;
}
