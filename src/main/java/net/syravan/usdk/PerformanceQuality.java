/*
 * Three performance settings, coded 0 to 2, taken by SyravanCoreAPI.setPerformanceQuality and
 * returned by getPerformanceQuality.
 */
package net.syravan.usdk;

public enum PerformanceQuality {
    vcmdLowPerformance(0),
    vcmdMediumPerformance(1),
    vcmdHighPerformance(2);
    private final int value;

    PerformanceQuality(int value) {
        this.value = value;
    }

    public int getCode() {
        return value;
    }
}
