/*
 * Two voice quality settings, medium coded 0 and high coded 1, taken by setVoiceQuality.
 */
package net.syravan.usdk;

public enum VoiceQuality {
    vcmdMediumQuality(0),
    vcmdHighQuality(1);
    private final int value;

    VoiceQuality(int value) {
        this.value = value;
    }

    public int getCode() {
        return value;
    }
}
