package net.syravan.usdk;

/**
 * Receives log messages from the native library once registered through
 * SyravanCoreAPI.registerLogCallback.
 */
public interface ILogCallbackListener {
    void onEvent(LogLevel level, String message);
}
