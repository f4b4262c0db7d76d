// A small stand-in of ffmpeg-kit (com.arthenica.ffmpegkit), which no registry serves: it runs the
// machine's ffmpeg/ffprobe executables. Only the members the app calls are here.
package com.arthenica.ffmpegkit;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The "format" and "streams" sections of ffprobe's JSON report.
 */
public class MediaInformation {
    private final JSONObject jsonObject;
    private final List<StreamInformation> streams;

    public MediaInformation(JSONObject jsonObject, List<StreamInformation> streams) {
        this.jsonObject = jsonObject;
        this.streams = streams;
    }

    static MediaInformation fromJson(String json) {
        try {
            JSONObject root = new JSONObject(json);
            List<StreamInformation> streams = new ArrayList<>();
            JSONArray streamArray = root.optJSONArray("streams");
            if (streamArray != null) {
                for (int i = 0; i < streamArray.length(); i++) {
                    JSONObject stream = streamArray.optJSONObject(i);
                    if (stream != null) {
                        streams.add(new StreamInformation(stream));
                    }
                }
            }
            return new MediaInformation(root, Collections.unmodifiableList(streams));
        } catch (JSONException e) {
            FFmpegKitConfig.log(0, Level.AV_LOG_ERROR, "Cannot parse ffprobe output: " + e);
            return null;
        }
    }

    private String getFormatProperty(String key) {
        JSONObject format = jsonObject.optJSONObject("format");
        if (format == null || !format.has(key)) {
            return null;
        }
        return format.optString(key);
    }

    /**
     * ffprobe's format_name, e.g. "mov,mp4,m4a,3gp,3g2,mj2" or "ogg".
     */
    public String getFormat() {
        return getFormatProperty("format_name");
    }

    /**
     * Duration in seconds, as text, e.g. "2.500000".
     */
    public String getDuration() {
        return getFormatProperty("duration");
    }

    public List<StreamInformation> getStreams() {
        return streams;
    }
}
