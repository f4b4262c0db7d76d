package net.syravan.usdk;

/**
 * Receives playback status changes keyed by uuid; set through
 * SyravanSoundboardAPI.setCallbackExternalSound.
 */
public interface ISoundCallbackListener {
    void onEvent(String uuid, SoundStatusType status);
}
