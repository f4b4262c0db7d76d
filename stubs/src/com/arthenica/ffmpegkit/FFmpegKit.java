// A small stand-in of ffmpeg-kit (com.arthenica.ffmpegkit), which no registry serves: it runs the
// machine's ffmpeg/ffprobe executables. Only the members the app calls are here.
package com.arthenica.ffmpegkit;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs ffmpeg command lines (the arguments after "ffmpeg") with the machine's ffmpeg executable.
 */
public class FFmpegKit {
    static final String EXECUTABLE = "ffmpeg";

    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(runnable -> {
        Thread thread = new Thread(runnable, "ffmpeg-kit");
        thread.setDaemon(true);
        return thread;
    });

    private static final Set<FFmpegSession> RUNNING_SESSIONS = ConcurrentHashMap.newKeySet();

    private FFmpegKit() {
    }

    /**
     * Starts the command on a background thread and returns at once; completeCallback receives
     * the session when ffmpeg has exited.
     */
    public static FFmpegSession executeAsync(String command, FFmpegSessionCompleteCallback completeCallback) {
        FFmpegSession session = new FFmpegSession(FFmpegKitConfig.parseArguments(command));
        RUNNING_SESSIONS.add(session);
        EXECUTOR.execute(() -> {
            try {
                session.run();
            } finally {
                RUNNING_SESSIONS.remove(session);
            }
            if (completeCallback != null) {
                completeCallback.apply(session);
            }
        });
        return session;
    }

    /**
     * Stops every running session; each ends with ReturnCode.CANCEL.
     */
    public static void cancel() {
        for (FFmpegSession session : RUNNING_SESSIONS) {
            session.cancel();
        }
    }
}
