// A small stand-in of ffmpeg-kit (com.arthenica.ffmpegkit), which no registry serves: it runs the
// machine's ffmpeg/ffprobe executables. Only the members the app calls are here.
package com.arthenica.ffmpegkit;

import org.json.JSONObject;

/**
 * One entry of the "streams" section of ffprobe's JSON report.
 */
public class StreamInformation {
    private final JSONObject jsonObject;

    public StreamInformation(JSONObject jsonObject) {
        this.jsonObject = jsonObject;
    }

    /**
     * ffprobe's codec_type: "audio", "video", "subtitle", "data" or "attachment".
     */
    public String getType() {
        return jsonObject.has("codec_type") ? jsonObject.optString("codec_type") : null;
    }
}
