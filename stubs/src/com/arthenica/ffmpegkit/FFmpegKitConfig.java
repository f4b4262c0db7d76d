// A small stand-in of ffmpeg-kit (com.arthenica.ffmpegkit), which no registry serves: it runs the
// machine's ffmpeg/ffprobe executables. Only the members the app calls are here.
package com.arthenica.ffmpegkit;

import java.util.ArrayList;
import java.util.List;

/**
 * Global settings: the log level handed to ffmpeg and the callback that receives its output.
 */
public class FFmpegKitConfig {
    private static volatile Level activeLogLevel = Level.AV_LOG_INFO;
    private static volatile LogCallback globalLogCallback = null;

    private FFmpegKitConfig() {
    }

    public static void setLogLevel(Level level) {
        if (level != null) {
            activeLogLevel = level;
        }
    }

    static Level getLogLevel() {
        return activeLogLevel;
    }

    public static void enableLogCallback(LogCallback logCallback) {
        globalLogCallback = logCallback;
    }

    static void log(long sessionId, Level level, String message) {
        LogCallback callback = globalLogCallback;
        if (callback != null) {
            callback.apply(new Log(sessionId, level, message));
        }
    }

    /**
     * Splits a command line into arguments at spaces; single or double quotes keep spaces inside
     * one argument and are removed.
     */
    static String[] parseArguments(String command) {
        List<String> argumentList = new ArrayList<>();
        StringBuilder currentArgument = new StringBuilder();
        boolean singleQuoteStarted = false;
        boolean doubleQuoteStarted = false;
        boolean argumentStarted = false;

        for (int i = 0; i < command.length(); i++) {
            char c = command.charAt(i);
            if (c == ' ' && !singleQuoteStarted && !doubleQuoteStarted) {
                if (argumentStarted) {
                    argumentList.add(currentArgument.toString());
                    currentArgument = new StringBuilder();
                    argumentStarted = false;
                }
            } else if (c == '\'' && !doubleQuoteStarted) {
                singleQuoteStarted = !singleQuoteStarted;
                argumentStarted = true;
            } else if (c == '"' && !singleQuoteStarted) {
                doubleQuoteStarted = !doubleQuoteStarted;
                argumentStarted = true;
            } else {
                currentArgument.append(c);
                argumentStarted = true;
            }
        }

        if (argumentStarted) {
            argumentList.add(currentArgument.toString());
        }

        return argumentList.toArray(new String[0]);
    }
}
