/*
 * Four license session states, each holding a fixed integer code from 0 to 3 that getCode returns.
 */
package net.syravan.usdk;

/**
 * Returned by SyravanCoreAPI.getLicenseStatus; only validSession has code 0.
 */
public enum SessionStatus {
    validSession(0),
    noInitiatedSession(1),
    unauthorizedSdkClientKey(2),
    uncheckedSdkClientKey(3);
    private final int value;

    SessionStatus(int value) {
        this.value = value;
    }

    public int getCode() {
        return value;
    }
}
