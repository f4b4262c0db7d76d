// A small stand-in of ffmpeg-kit (com.arthenica.ffmpegkit), which no registry serves: it runs the
// machine's ffmpeg/ffprobe executables. Only the members the app calls are here.
package com.arthenica.ffmpegkit;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * One run of the ffmpeg executable with the given arguments.
 */
public class FFmpegSession {
    private static final AtomicLong SESSION_ID_GENERATOR = new AtomicLong(1);
    private static final Pattern LEVEL_TAG =
            Pattern.compile("\\[(panic|fatal|error|warning|info|verbose|debug|trace)\\] ");

    private final long sessionId = SESSION_ID_GENERATOR.getAndIncrement();
    private final String[] arguments;

    private volatile Process process;
    private volatile boolean cancelled = false;
    private volatile ReturnCode returnCode;

    FFmpegSession(String[] arguments) {
        this.arguments = arguments;
    }

    /**
     * Null until the run has finished.
     */
    public ReturnCode getReturnCode() {
        return returnCode;
    }

    /**
     * Runs ffmpeg to the end, passing each output line to the log callback with the level ffmpeg
     * printed for it.
     */
    void run() {
        List<String> commandLine = new ArrayList<>();
        commandLine.add(FFmpegKit.EXECUTABLE);
        commandLine.add("-hide_banner");
        commandLine.add("-loglevel");
        commandLine.add("level+" + FFmpegKitConfig.getLogLevel().getOptionName());
        commandLine.addAll(Arrays.asList(arguments));

        int exitCode;
        try {
            ProcessBuilder builder = new ProcessBuilder(commandLine).redirectErrorStream(true);
            synchronized (this) {
                if (cancelled) {
                    returnCode = new ReturnCode(ReturnCode.CANCEL);
                    return;
                }
                process = builder.start();
            }
            process.getOutputStream().close();
            try (BufferedReader reader = new BufferedReader(
                    new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8))) {
                String line;
                while ((line = reader.readLine()) != null) {
                    onOutputLine(line);
                }
            }
            exitCode = process.waitFor();
        } catch (IOException e) {
            // A cancelled run closes the output stream under the reader; that is no error.
            if (!cancelled) {
                FFmpegKitConfig.log(sessionId, Level.AV_LOG_ERROR, "Cannot run " + FFmpegKit.EXECUTABLE + ": " + e);
            }
            exitCode = 1;
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            destroyProcess();
            exitCode = ReturnCode.CANCEL;
        }

        returnCode = new ReturnCode(cancelled ? ReturnCode.CANCEL : exitCode);
    }

    private void onOutputLine(String line) {
        // "-loglevel level+..." marks each line with its level, e.g. "[aac @ 0x1] [error] ...".
        Level level = Level.AV_LOG_INFO;
        String message = line;
        Matcher matcher = LEVEL_TAG.matcher(line);
        if (matcher.find()) {
            Level parsed = Level.fromOptionName(matcher.group(1));
            if (parsed != null) {
                level = parsed;
                message = line.substring(0, matcher.start()) + line.substring(matcher.end());
            }
        }
        FFmpegKitConfig.log(sessionId, level, message);
    }

    void cancel() {
        synchronized (this) {
            cancelled = true;
        }
        destroyProcess();
    }

    private void destroyProcess() {
        Process running = process;
        if (running != null) {
            running.destroy();
        }
    }
}
