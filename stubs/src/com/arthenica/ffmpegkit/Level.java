// A small stand-in of ffmpeg-kit (com.arthenica.ffmpegkit), which no registry serves: it runs the
// machine's ffmpeg/ffprobe executables. Only the members the app calls are here.
package com.arthenica.ffmpegkit;

/**
 * FFmpeg log levels, with the name ffmpeg's -loglevel option takes for each.
 */
public enum Level {
    AV_LOG_STDERR(-16, "quiet"),
    AV_LOG_QUIET(-8, "quiet"),
    AV_LOG_PANIC(0, "panic"),
    AV_LOG_FATAL(8, "fatal"),
    AV_LOG_ERROR(16, "error"),
    AV_LOG_WARNING(24, "warning"),
    AV_LOG_INFO(32, "info"),
    AV_LOG_VERBOSE(40, "verbose"),
    AV_LOG_DEBUG(48, "debug"),
    AV_LOG_TRACE(56, "trace");

    private final int value;
    private final String optionName;

    Level(int value, String optionName) {
        this.value = value;
        this.optionName = optionName;
    }

    public int getValue() {
        return value;
    }

    String getOptionName() {
        return optionName;
    }

    /**
     * The level of a line printed by ffmpeg with "-loglevel level+...", from its "[name]" prefix.
     */
    static Level fromOptionName(String name) {
        for (Level level : values()) {
            if (level.value >= 0 && level.optionName.equals(name)) {
                return level;
            }
        }
        return null;
    }
}
