/*
 * A plain stand-in of the native voice engine library (libSyravanUSDK), which can't be had.
 *
 * It holds plain state for the natives of net.syravan.usdk.SyravanCoreAPI that the app reaches:
 * version string, paths, mounted packages, the input correction and the loaded voice,
 * parameters, bypass, background-sound and offline flags, the sample rate, logging, and the
 * recorder. It changes no audio. The microphone is a device, so a recording is silence, as long
 * as recording ran; saveRecording writes it as a 16-bit mono WAV file at the engine's sample rate.
 *
 * The soundboard player, the level natives and updateAudioEngine are in SyravanUSDKWrapper.c;
 * the JVM finds a native in any library the class's loader has loaded.
 *
 * initSDK is the engine's licence check, and it stays in force: the app's licence key is a hidden
 * string, no key is made for it, and this stand-in refuses every key with SDKLicenseError.
 */
#include <jni.h>
#include <pthread.h>
#include <stdint.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <time.h>
#include <unistd.h>

#include "usdk_common.h"

#define FN(name) Java_net_syravan_usdk_SyravanCoreAPI_##name

#define VERSION_STRING "1.0.0"
#define MAX_PACKAGES 64
#define MAX_PARAMETERS 128

static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;

static char *content_path;
static int package_ids[MAX_PACKAGES];
static char *package_paths[MAX_PACKAGES];
static int package_count, last_package_id;
static char *input_correction;
static char *current_voice;
static double voice_loaded_at;
static int ai_thread_priority, performance_quality;
static int bypass, background_sounds, offline_mode;
static char *parameter_names[MAX_PARAMETERS];
static float parameter_values[MAX_PARAMETERS];
static int parameter_count;
static float sample_rate = 48000.0f;

static int logging_enabled;
static jobject log_listener;
static int log_level;

static int recording;
static double recording_started_at, recorded_seconds;

/* Replaces *slot with a copy of the Java string (NULL for null). */
static void set_string(JNIEnv *env, char **slot, jstring value) {
    char *copy = NULL;
    if (value != NULL) {
        const char *chars = (*env)->GetStringUTFChars(env, value, NULL);
        copy = strdup(chars);
        (*env)->ReleaseStringUTFChars(env, value, chars);
    }
    free(*slot);
    *slot = copy;
}

/* The code of a Java enum with getCode(), as LogLevel, PerformanceQuality and VcmdThreadPriority have. */
static int enum_code(JNIEnv *env, jobject value) {
    if (value == NULL) return 0;
    jclass cls = (*env)->GetObjectClass(env, value);
    jmethodID get_code = (*env)->GetMethodID(env, cls, "getCode", "()I");
    return get_code == NULL ? 0 : (*env)->CallIntMethod(env, value, get_code);
}

/* Sends an Info message to the registered log listener when logging is on. */
static void log_info(JNIEnv *env, const char *message, const char *detail) {
    pthread_mutex_lock(&lock);
    jobject listener = (logging_enabled && log_listener != NULL && log_level <= 2)
        ? (*env)->NewLocalRef(env, log_listener) : NULL;
    pthread_mutex_unlock(&lock);
    if (listener == NULL) return;

    char text[512];
    snprintf(text, sizeof text, "%s%s%s", message, detail ? " " : "", detail ? detail : "");
    jclass level_class = (*env)->FindClass(env, "net/syravan/usdk/LogLevel");
    jfieldID info = level_class ? (*env)->GetStaticFieldID(env, level_class, "Info", "Lnet/syravan/usdk/LogLevel;") : NULL;
    jmethodID on_event = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, listener), "onEvent",
                                             "(Lnet/syravan/usdk/LogLevel;Ljava/lang/String;)V");
    if (info != NULL && on_event != NULL) {
        jobject level = (*env)->GetStaticObjectField(env, level_class, info);
        (*env)->CallVoidMethod(env, listener, on_event, level, (*env)->NewStringUTF(env, text));
    }
    if ((*env)->ExceptionCheck(env)) (*env)->ExceptionClear(env);
    (*env)->DeleteLocalRef(env, listener);
}

static int file_exists(const char *path) {
    return access(path, R_OK) == 0;
}

/* Appends s to out as JSON string content. */
static void json_escape(char *out, size_t size, const char *s) {
    size_t n = strlen(out);
    for (; *s && n + 7 < size; s++) {
        unsigned char c = (unsigned char) *s;
        if (c == '"' || c == '\\') { out[n++] = '\\'; out[n++] = c; }
        else if (c < 0x20) n += snprintf(out + n, size - n, "\\u%04x", c);
        else out[n++] = c;
    }
    out[n] = 0;
}

static void write_le(unsigned char *p, uint32_t value, int bytes) {
    for (int i = 0; i < bytes; i++) p[i] = (unsigned char) (value >> (8 * i));
}

/* ---- Version, init and paths ---- */

JNIEXPORT jstring JNICALL FN(getVersionString)(JNIEnv *env, jclass cls) {
    return (*env)->NewStringUTF(env, VERSION_STRING);
}

JNIEXPORT jstring JNICALL FN(getResultDescription)(JNIEnv *env, jclass cls, jobject result) {
    if (result == NULL) return (*env)->NewStringUTF(env, "No result");
    jclass result_class = (*env)->GetObjectClass(env, result);
    jmethodID name = (*env)->GetMethodID(env, result_class, "name", "()Ljava/lang/String;");
    jstring jname = (jstring) (*env)->CallObjectMethod(env, result, name);
    const char *chars = (*env)->GetStringUTFChars(env, jname, NULL);
    char text[160];
    snprintf(text, sizeof text, "%s (%d)", chars, enum_code(env, result));
    (*env)->ReleaseStringUTFChars(env, jname, chars);
    return (*env)->NewStringUTF(env, text);
}

JNIEXPORT void JNICALL FN(initSDK)(JNIEnv *env, jclass cls, jstring key, jstring content, jstring temp) {
    /* The engine's licence check stays in force: no key is valid for this stand-in, so init
     * always refuses. The natives behind it keep their plain state for callers that begin there. */
    throw_result(env, "SDKLicenseError");
}

JNIEXPORT void JNICALL FN(setContentPath)(JNIEnv *env, jclass cls, jstring path) {
    pthread_mutex_lock(&lock);
    set_string(env, &content_path, path);
    pthread_mutex_unlock(&lock);
}

JNIEXPORT void JNICALL FN(setSampleRate)(JNIEnv *env, jclass cls, jfloat rate) {
    if (rate <= 0) { throw_result(env, "InvalidInputSampleRate"); return; }
    pthread_mutex_lock(&lock);
    sample_rate = rate;
    pthread_mutex_unlock(&lock);
}

/* ---- Logging ---- */

JNIEXPORT void JNICALL FN(registerLogCallback)(JNIEnv *env, jclass cls, jobject listener, jobject level) {
    int code = enum_code(env, level);
    pthread_mutex_lock(&lock);
    if (log_listener != NULL) (*env)->DeleteGlobalRef(env, log_listener);
    log_listener = listener ? (*env)->NewGlobalRef(env, listener) : NULL;
    log_level = code;
    pthread_mutex_unlock(&lock);
}

JNIEXPORT void JNICALL FN(enableLogging)(JNIEnv *env, jclass cls, jboolean enable) {
    pthread_mutex_lock(&lock);
    logging_enabled = enable;
    pthread_mutex_unlock(&lock);
}

/* ---- Packages, input correction and voices ---- */

JNIEXPORT jint JNICALL FN(mountPackage)(JNIEnv *env, jclass cls, jstring path, jobject data, jstring passkey) {
    if (path == NULL && data == NULL) { throw_result(env, "NoValidArgument"); return 0; }
    char *copy = NULL;
    set_string(env, &copy, path);
    if (copy != NULL && !file_exists(copy)) {
        free(copy);
        throw_result(env, "FileNotFound");
        return 0;
    }
    pthread_mutex_lock(&lock);
    if (package_count == MAX_PACKAGES) {
        pthread_mutex_unlock(&lock);
        free(copy);
        throw_result(env, "SDKNoMoreInstancesAvailable");
        return 0;
    }
    int id = ++last_package_id;
    package_ids[package_count] = id;
    package_paths[package_count] = copy;
    package_count++;
    pthread_mutex_unlock(&lock);
    log_info(env, "Package mounted:", copy);
    return id;
}

JNIEXPORT void JNICALL FN(loadInputCorrection)(JNIEnv *env, jclass cls, jstring instance, jstring folder, jstring additional) {
    pthread_mutex_lock(&lock);
    set_string(env, &input_correction, instance);
    pthread_mutex_unlock(&lock);
}

JNIEXPORT void JNICALL FN(loadVoice)(JNIEnv *env, jclass cls, jstring instance, jstring folder, jstring additional) {
    if (instance == NULL) { throw_result(env, "NoValidArgument"); return; }
    pthread_mutex_lock(&lock);
    set_string(env, &current_voice, instance);
    voice_loaded_at = now_seconds();
    pthread_mutex_unlock(&lock);
    const char *name = (*env)->GetStringUTFChars(env, instance, NULL);
    log_info(env, "Voice loaded:", name);
    (*env)->ReleaseStringUTFChars(env, instance, name);
}

/* The event describes the voice being unselected: its name and how long it was selected. */
JNIEXPORT jstring JNICALL FN(getVoiceUnselectedEventJson)(JNIEnv *env, jclass cls) {
    char json[1024] = "{\"data\":{\"custom_attributes\":{\"voice_name\":\"";
    pthread_mutex_lock(&lock);
    if (current_voice == NULL) {
        pthread_mutex_unlock(&lock);
        throw_result(env, "NoLoadedVoice");
        return NULL;
    }
    json_escape(json, sizeof json - 64, current_voice);
    size_t n = strlen(json);
    snprintf(json + n, sizeof json - n, "\",\"seconds_selected\":%.0f}}}", now_seconds() - voice_loaded_at);
    pthread_mutex_unlock(&lock);
    return (*env)->NewStringUTF(env, json);
}

/* ---- Settings ---- */

JNIEXPORT void JNICALL FN(setAiThreadPriority)(JNIEnv *env, jclass cls, jobject priority) {
    if (priority == NULL) { throw_result(env, "NullPointer"); return; }
    int code = enum_code(env, priority);
    pthread_mutex_lock(&lock);
    ai_thread_priority = code;
    pthread_mutex_unlock(&lock);
}

JNIEXPORT void JNICALL FN(setPerformanceQuality)(JNIEnv *env, jclass cls, jobject quality) {
    if (quality == NULL) { throw_result(env, "NullPointer"); return; }
    int code = enum_code(env, quality);
    pthread_mutex_lock(&lock);
    performance_quality = code;
    pthread_mutex_unlock(&lock);
}

JNIEXPORT void JNICALL FN(setParameter)(JNIEnv *env, jclass cls, jstring parameter, jfloat value) {
    if (parameter == NULL) { throw_result(env, "NoValidParam"); return; }
    char *name = NULL;
    set_string(env, &name, parameter);
    pthread_mutex_lock(&lock);
    for (int i = 0; i < parameter_count; i++) {
        if (strcmp(parameter_names[i], name) == 0) {
            parameter_values[i] = value;
            pthread_mutex_unlock(&lock);
            free(name);
            return;
        }
    }
    if (parameter_count == MAX_PARAMETERS) {
        pthread_mutex_unlock(&lock);
        free(name);
        throw_result(env, "NoValidParam");
        return;
    }
    parameter_names[parameter_count] = name;
    parameter_values[parameter_count] = value;
    parameter_count++;
    pthread_mutex_unlock(&lock);
}

JNIEXPORT void JNICALL FN(setBypass)(JNIEnv *env, jclass cls, jboolean value) {
    pthread_mutex_lock(&lock);
    bypass = value;
    pthread_mutex_unlock(&lock);
}

JNIEXPORT void JNICALL FN(enableBackgroundSounds)(JNIEnv *env, jclass cls, jboolean value) {
    pthread_mutex_lock(&lock);
    background_sounds = value;
    pthread_mutex_unlock(&lock);
}

JNIEXPORT void JNICALL FN(enableOfflineMode)(JNIEnv *env, jclass cls, jboolean value) {
    pthread_mutex_lock(&lock);
    offline_mode = value;
    pthread_mutex_unlock(&lock);
}

/* ---- Recorder ---- */

JNIEXPORT jboolean JNICALL FN(isRecording)(JNIEnv *env, jclass cls) {
    pthread_mutex_lock(&lock);
    jboolean value = recording ? JNI_TRUE : JNI_FALSE;
    pthread_mutex_unlock(&lock);
    return value;
}

JNIEXPORT void JNICALL FN(startRecording)(JNIEnv *env, jclass cls) {
    pthread_mutex_lock(&lock);
    if (!recording) {
        recording = 1;
        recording_started_at = now_seconds();
    }
    pthread_mutex_unlock(&lock);
}

JNIEXPORT void JNICALL FN(stopRecording)(JNIEnv *env, jclass cls) {
    pthread_mutex_lock(&lock);
    if (recording) {
        recorded_seconds += now_seconds() - recording_started_at;
        recording = 0;
    }
    pthread_mutex_unlock(&lock);
}

JNIEXPORT void JNICALL FN(clearRecording)(JNIEnv *env, jclass cls) {
    pthread_mutex_lock(&lock);
    recorded_seconds = 0;
    if (recording) recording_started_at = now_seconds();
    pthread_mutex_unlock(&lock);
}

JNIEXPORT void JNICALL FN(saveRecording)(JNIEnv *env, jclass cls, jstring filename) {
    if (filename == NULL) { throw_result(env, "IncorrectPath"); return; }
    pthread_mutex_lock(&lock);
    double seconds = recorded_seconds + (recording ? now_seconds() - recording_started_at : 0);
    uint32_t rate = (uint32_t) sample_rate;
    pthread_mutex_unlock(&lock);

    uint32_t frames = (uint32_t) (seconds * rate);
    uint32_t data_size = frames * 2;
    unsigned char header[44];
    memcpy(header, "RIFF", 4);
    write_le(header + 4, 36 + data_size, 4);
    memcpy(header + 8, "WAVEfmt ", 8);
    write_le(header + 16, 16, 4);        /* fmt chunk size */
    write_le(header + 20, 1, 2);         /* PCM */
    write_le(header + 22, 1, 2);         /* mono */
    write_le(header + 24, rate, 4);
    write_le(header + 28, rate * 2, 4);  /* byte rate */
    write_le(header + 32, 2, 2);         /* block align */
    write_le(header + 34, 16, 2);        /* bits per sample */
    memcpy(header + 36, "data", 4);
    write_le(header + 40, data_size, 4);

    const char *path = (*env)->GetStringUTFChars(env, filename, NULL);
    FILE *file = fopen(path, "wb");
    (*env)->ReleaseStringUTFChars(env, filename, path);
    if (file == NULL) { throw_result(env, "FileWriteError"); return; }
    int ok = fwrite(header, 1, sizeof header, file) == sizeof header;
    static const unsigned char silence[4096];
    for (uint32_t left = data_size; ok && left > 0;) {
        size_t n = left < sizeof silence ? left : sizeof silence;
        ok = fwrite(silence, 1, n, file) == n;
        left -= n;
    }
    if (fclose(file) != 0) ok = 0;
    if (!ok) throw_result(env, "FileWriteError");
}
