/*
 * Describes a display for ArgumentTask kind 25. A name or owner package that stays null is left
 * out of that request.
 */
package app.telemetry;

public final class DisplayInfo {
    public final int id;
    public String name;
    public String ownerPackage;

    public DisplayInfo(int id) {
        this.id = id;
    }
}
