/*
 * Log severity levels whose integer codes rise from 0 for Trace to 5 for Critical.
 */
package net.syravan.usdk;

public enum LogLevel {
    Trace(0),
    Debug(1),
    Info(2),
    Warning(3),
    Error(4),
    Critical(5);
    private final int value;

    LogLevel(int value) {
        this.value = value;
    }

    public int getCode() {
        return value;
    }
}
