/*
 * Two AI thread priority settings, vcmdDefault coded 0 and vcmdHigh coded 1, taken by
 * setAiThreadPriority.
 */
package net.syravan.usdk;

public enum VcmdThreadPriority {
    vcmdDefault(0),
    vcmdHigh(1);
    private final int value;

    VcmdThreadPriority(int value) {
        this.value = value;
    }

    public int getCode() {
        return value;
    }
}
