/*
 * A plain stand-in of the native realtime audio device layer (libSyravanUSDKRealtimeManager),
 * which can't be had.
 *
 * It backs net.syravan.kmm.usdkwrapper.realtime.OboeRealtimeEngineJNIBridge with plain state for
 * the natives the app reaches: create/delete, the stream settings, the device ids, and the engine
 * on/off switch. No audio device is opened. While the engine is on, a thread reports
 * onStatsAvailable to the callbacks handler "update interval" times a second (10 as the app sets
 * it), with totalFramesProcessed and totalTimeProcessed rising with the monotonic clock. Stats are
 * on in a new engine; setStatsEnabled(false) stops them. The stream runs at the default sample
 * rate given by native_setDefaultStreamValues (48000 when none was given).
 */
#include <jni.h>
#include <pthread.h>
#include <time.h>

#include "usdk_common.h"

#define FN(name) Java_net_syravan_kmm_usdkwrapper_realtime_OboeRealtimeEngineJNIBridge_##name

static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;
static JavaVM *vm;

static int default_sample_rate, default_frames_per_burst;

/* Engine state; create() starts a new engine with these defaults. */
static int created, engine_on, stats_enabled = 1, stats_update_interval = 10;
static int max_input_channels, max_output_channels, output_channels_mode;
static int resampling_enabled, usdk_conversion_enabled;
static int recording_device_id, playback_device_id;
static jobject callbacks;
static long long total_frames;
static double total_time;

static pthread_t stats_thread;
static int stats_thread_running;

static int stream_sample_rate(void) {
    return default_sample_rate > 0 ? default_sample_rate : 48000;
}

static void *stats_loop(void *unused) {
    JNIEnv *env;
    if ((*vm)->AttachCurrentThreadAsDaemon(vm, (void **) &env, NULL) != JNI_OK) return NULL;
    double last = now_seconds();
    for (;;) {
        pthread_mutex_lock(&lock);
        int interval = stats_update_interval > 0 ? stats_update_interval : 10;
        int running = stats_thread_running;
        pthread_mutex_unlock(&lock);
        if (!running) break;

        struct timespec pause = { 0, 1000000000L / interval };
        nanosleep(&pause, NULL);

        pthread_mutex_lock(&lock);
        if (!stats_thread_running) { pthread_mutex_unlock(&lock); break; }
        double now = now_seconds();
        int rate = stream_sample_rate();
        total_time += now - last;
        total_frames = (long long) (total_time * rate);
        last = now;
        int frames_per_burst = default_frames_per_burst > 0 ? default_frames_per_burst : rate / 100;
        long long frames = total_frames;
        double time = total_time;
        jobject handler = (stats_enabled && callbacks != NULL) ? (*env)->NewLocalRef(env, callbacks) : NULL;
        pthread_mutex_unlock(&lock);

        if (handler == NULL) continue;
        jclass cls = (*env)->GetObjectClass(env, handler);
        jmethodID on_stats = (*env)->GetMethodID(env, cls, "onStatsAvailable", "(DDDDJDDJD)V");
        if (on_stats != NULL) {
            /* Nothing is processed, so the realtime factors, dropouts and AI call durations are zero. */
            (*env)->CallVoidMethod(env, handler, on_stats,
                                   (jdouble) frames_per_burst, 1.0 / rate, 0.0, 0.0,
                                   (jlong) 0, 0.0, 0.0, (jlong) frames, time);
        }
        if ((*env)->ExceptionCheck(env)) {
            (*env)->ExceptionDescribe(env);
            (*env)->ExceptionClear(env);
        }
        (*env)->DeleteLocalRef(env, cls);
        (*env)->DeleteLocalRef(env, handler);
    }
    (*vm)->DetachCurrentThread(vm);
    return NULL;
}

/* Stops the stats thread; the lock must not be held. */
static void stop_engine(void) {
    pthread_mutex_lock(&lock);
    int was_running = stats_thread_running;
    stats_thread_running = 0;
    engine_on = 0;
    pthread_mutex_unlock(&lock);
    if (was_running) pthread_join(stats_thread, NULL);
}

JNIEXPORT void JNICALL FN(native_1setDefaultStreamValues)(JNIEnv *env, jobject thiz, jint sample_rate, jint frames_per_burst) {
    pthread_mutex_lock(&lock);
    default_sample_rate = sample_rate;
    default_frames_per_burst = frames_per_burst;
    pthread_mutex_unlock(&lock);
}

JNIEXPORT jboolean JNICALL FN(create)(JNIEnv *env, jobject thiz) {
    stop_engine();
    pthread_mutex_lock(&lock);
    if (vm == NULL) (*env)->GetJavaVM(env, &vm);
    created = 1;
    stats_enabled = 1;
    stats_update_interval = 10;
    max_input_channels = max_output_channels = output_channels_mode = 0;
    resampling_enabled = usdk_conversion_enabled = 0;
    recording_device_id = playback_device_id = 0;
    if (callbacks != NULL) (*env)->DeleteGlobalRef(env, callbacks);
    callbacks = NULL;
    total_frames = 0;
    total_time = 0;
    pthread_mutex_unlock(&lock);
    return JNI_TRUE;
}

JNIEXPORT void JNICALL FN(delete)(JNIEnv *env, jobject thiz) {
    stop_engine();
    pthread_mutex_lock(&lock);
    created = 0;
    if (callbacks != NULL) (*env)->DeleteGlobalRef(env, callbacks);
    callbacks = NULL;
    pthread_mutex_unlock(&lock);
}

JNIEXPORT jboolean JNICALL FN(setRealtimeEngineOn)(JNIEnv *env, jobject thiz, jboolean on) {
    if (!on) {
        pthread_mutex_lock(&lock);
        int ok = created;
        pthread_mutex_unlock(&lock);
        if (ok) stop_engine();
        return ok ? JNI_TRUE : JNI_FALSE;
    }
    pthread_mutex_lock(&lock);
    if (!created) { pthread_mutex_unlock(&lock); return JNI_FALSE; }
    if (!engine_on) {
        stats_thread_running = 1;
        if (pthread_create(&stats_thread, NULL, stats_loop, NULL) != 0) {
            stats_thread_running = 0;
            pthread_mutex_unlock(&lock);
            return JNI_FALSE;
        }
        engine_on = 1;
    }
    pthread_mutex_unlock(&lock);
    return JNI_TRUE;
}

JNIEXPORT jboolean JNICALL FN(isRealtimeEngineOn)(JNIEnv *env, jobject thiz) {
    pthread_mutex_lock(&lock);
    jboolean on = engine_on ? JNI_TRUE : JNI_FALSE;
    pthread_mutex_unlock(&lock);
    return on;
}

/* Sets *slot when an engine exists; returns whether it did. */
static jboolean set_value(int *slot, int value) {
    pthread_mutex_lock(&lock);
    int ok = created;
    if (ok) *slot = value;
    pthread_mutex_unlock(&lock);
    return ok ? JNI_TRUE : JNI_FALSE;
}

JNIEXPORT jboolean JNICALL FN(setMaxInputChannelsCount)(JNIEnv *env, jobject thiz, jint channels) {
    return set_value(&max_input_channels, channels);
}

JNIEXPORT jboolean JNICALL FN(setMaxOutputChannelsCount)(JNIEnv *env, jobject thiz, jint channels) {
    return set_value(&max_output_channels, channels);
}

JNIEXPORT jboolean JNICALL FN(setOutputChannelsMode)(JNIEnv *env, jobject thiz, jint mode) {
    return set_value(&output_channels_mode, mode);
}

JNIEXPORT jboolean JNICALL FN(setResamplingEnabled)(JNIEnv *env, jobject thiz, jboolean enabled) {
    return set_value(&resampling_enabled, enabled);
}

JNIEXPORT jboolean JNICALL FN(setUSDKConversionEnabled)(JNIEnv *env, jobject thiz, jboolean enabled) {
    return set_value(&usdk_conversion_enabled, enabled);
}

JNIEXPORT jboolean JNICALL FN(setStatsEnabled)(JNIEnv *env, jobject thiz, jboolean enabled) {
    return set_value(&stats_enabled, enabled);
}

JNIEXPORT jboolean JNICALL FN(setStatsUpdateInterval)(JNIEnv *env, jobject thiz, jint interval) {
    if (interval <= 0) return JNI_FALSE;
    return set_value(&stats_update_interval, interval);
}

JNIEXPORT jint JNICALL FN(getSampleRate)(JNIEnv *env, jobject thiz) {
    pthread_mutex_lock(&lock);
    int rate = stream_sample_rate();
    pthread_mutex_unlock(&lock);
    return rate;
}

JNIEXPORT void JNICALL FN(setRecordingDeviceId)(JNIEnv *env, jobject thiz, jint device_id) {
    set_value(&recording_device_id, device_id);
}

JNIEXPORT void JNICALL FN(setPlaybackDeviceId)(JNIEnv *env, jobject thiz, jint device_id) {
    set_value(&playback_device_id, device_id);
}

JNIEXPORT void JNICALL FN(setCallbacksHandler)(JNIEnv *env, jobject thiz, jobject handler) {
    pthread_mutex_lock(&lock);
    if (vm == NULL) (*env)->GetJavaVM(env, &vm);
    if (callbacks != NULL) (*env)->DeleteGlobalRef(env, callbacks);
    callbacks = handler ? (*env)->NewGlobalRef(env, handler) : NULL;
    pthread_mutex_unlock(&lock);
}
