// A small stand-in of ffmpeg-kit (com.arthenica.ffmpegkit), which no registry serves: it runs the
// machine's ffmpeg/ffprobe executables. Only the members the app calls are here.
package com.arthenica.ffmpegkit;

/**
 * A finished ffprobe run.
 */
public class MediaInformationSession {
    private final ReturnCode returnCode;
    private final MediaInformation mediaInformation;

    MediaInformationSession(ReturnCode returnCode, MediaInformation mediaInformation) {
        this.returnCode = returnCode;
        this.mediaInformation = mediaInformation;
    }

    public ReturnCode getReturnCode() {
        return returnCode;
    }

    public MediaInformation getMediaInformation() {
        return mediaInformation;
    }
}
