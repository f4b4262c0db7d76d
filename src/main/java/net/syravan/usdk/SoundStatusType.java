/*
 * Playback states passed to ISoundCallbackListener with a uuid, coded 0 for vcmdCreated through 6
 * for vcmdFinished.
 */
package net.syravan.usdk;

public enum SoundStatusType {
    vcmdCreated(0),
    vcmdReady(1),
    vcmdPlaying(2),
    vcmdPaused(3),
    vcmdFadingOut(4),
    vcmdFadingOutToPause(5),
    vcmdFinished(6);
    private final int value;

    SoundStatusType(int value) {
        this.value = value;
    }

    public int getCode() {
        return value;
    }
}
