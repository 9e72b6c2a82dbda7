/*
 * Severity levels, declared from DEBUG through ERROR.
 */
package model;

public enum EventSeverity {
    DEBUG,
    INFO,
    WARNING,
    ERROR
}
