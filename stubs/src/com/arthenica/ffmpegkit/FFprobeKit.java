// A small stand-in of ffmpeg-kit (com.arthenica.ffmpegkit), which no registry serves: it runs the
// machine's ffmpeg/ffprobe executables. Only the members the app calls are here.
package com.arthenica.ffmpegkit;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Reads media information with the machine's ffprobe executable.
 */
public class FFprobeKit {
    static final String EXECUTABLE = "ffprobe";

    private FFprobeKit() {
    }

    /**
     * Runs ffprobe on the file and waits for it; the session holds the parsed JSON report, or null
     * media information when ffprobe fails.
     */
    public static MediaInformationSession getMediaInformation(String path) {
        List<String> commandLine = new ArrayList<>(Arrays.asList(
                EXECUTABLE, "-v", "error", "-hide_banner", "-print_format", "json",
                "-show_format", "-show_streams", "-show_chapters", "-i", path));

        try {
            Process process = new ProcessBuilder(commandLine).redirectErrorStream(false).start();
            process.getOutputStream().close();

            // stderr is drained on its own thread so a full pipe cannot block ffprobe.
            ByteArrayOutputStream errors = new ByteArrayOutputStream();
            Thread errorReader = new Thread(() -> copy(process.getErrorStream(), errors), "ffprobe-stderr");
            errorReader.setDaemon(true);
            errorReader.start();

            ByteArrayOutputStream output = new ByteArrayOutputStream();
            copy(process.getInputStream(), output);
            int exitCode = process.waitFor();
            errorReader.join();

            String errorText = new String(errors.toByteArray(), StandardCharsets.UTF_8);
            if (!errorText.isEmpty()) {
                FFmpegKitConfig.log(0, Level.AV_LOG_ERROR, errorText);
            }

            MediaInformation mediaInformation = null;
            if (exitCode == ReturnCode.SUCCESS) {
                mediaInformation = MediaInformation.fromJson(new String(output.toByteArray(), StandardCharsets.UTF_8));
            }
            return new MediaInformationSession(new ReturnCode(exitCode), mediaInformation);
        } catch (IOException e) {
            FFmpegKitConfig.log(0, Level.AV_LOG_ERROR, "Cannot run " + EXECUTABLE + ": " + e);
            return new MediaInformationSession(new ReturnCode(1), null);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return new MediaInformationSession(new ReturnCode(ReturnCode.CANCEL), null);
        }
    }

    private static void copy(InputStream input, ByteArrayOutputStream output) {
        byte[] buffer = new byte[8192];
        try {
            int read;
            while ((read = input.read(buffer)) >= 0) {
                output.write(buffer, 0, read);
            }
        } catch (IOException ignored) {
            // The process ended; what was read so far is kept.
        }
    }
}
