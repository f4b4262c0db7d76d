/*
 * A plain stand-in of the native SDK's soundboard player and level layer (libSyravanUSDKWrapper),
 * which can't be had.
 *
 * It holds the natives of net.syravan.usdk.SyravanSoundboardAPI and SyravanLevelAPI that the app
 * reaches, and SyravanCoreAPI.updateAudioEngine, which delivers the sound status events. No audio
 * is output: a sound "plays" for the length read from its Ogg (Opus or Vorbis) or WAV header,
 * measured on the monotonic clock while it is not paused. Events go to the registered
 * ISoundCallbackListener from updateAudioEngine calls: vcmdCreated and vcmdPlaying when a sound
 * starts, vcmdPlaying on resume, vcmdPaused, and vcmdFinished when it has played its length or is
 * stopped.
 *
 * The app calls playSoundboardSound(<player id>, <file name>, <folder>, ...): the stand-in keys
 * the sound on the first argument, as the app does, and reads <folder>/<file name>.
 */
#include <jni.h>
#include <pthread.h>
#include <stdint.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <time.h>

#include "usdk_common.h"

#define SOUNDBOARD(name) Java_net_syravan_usdk_SyravanSoundboardAPI_##name
#define LEVEL(name) Java_net_syravan_usdk_SyravanLevelAPI_##name
#define CORE(name) Java_net_syravan_usdk_SyravanCoreAPI_##name

#define MAX_SOUNDS 64
#define MAX_PENDING 8

/* SoundStatusType constants, by name. */
static const char *STATUS_NAMES[] = {
    "vcmdCreated", "vcmdReady", "vcmdPlaying", "vcmdPaused", "vcmdFadingOut", "vcmdFadingOutToPause", "vcmdFinished"
};
enum { CREATED = 0, PLAYING = 2, PAUSED = 3, FINISHED = 6 };

struct sound {
    char *id;
    int state;
    int loop;
    double duration;
    double played;      /* seconds played before resumed_at */
    double resumed_at;
    int pending[MAX_PENDING];
    int pending_count;
};

static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;
static struct sound sounds[MAX_SOUNDS];
static jobject sound_listener;
static float master_volume = 1.0f;
static float input_gain = 1.0f;
static int input_gain_enabled;

static uint32_t le32(const unsigned char *p) {
    return p[0] | p[1] << 8 | p[2] << 16 | (uint32_t) p[3] << 24;
}

static uint64_t le64(const unsigned char *p) {
    return le32(p) | (uint64_t) le32(p + 4) << 32;
}

/* WAV: the data chunk's size over the fmt chunk's byte rate. */
static double wav_duration(FILE *file, long file_size) {
    unsigned char chunk[8], fmt[16];
    uint32_t byte_rate = 0;
    long offset = 12;
    while (offset + 8 <= file_size) {
        if (fseek(file, offset, SEEK_SET) != 0 || fread(chunk, 1, 8, file) != 8) return -1;
        uint32_t size = le32(chunk + 4);
        if (memcmp(chunk, "fmt ", 4) == 0 && size >= 16) {
            if (fread(fmt, 1, 16, file) != 16) return -1;
            byte_rate = le32(fmt + 8);
        } else if (memcmp(chunk, "data", 4) == 0) {
            long available = file_size - offset - 8;
            if (byte_rate == 0) return -1;
            return (double) ((long) size > available ? available : (long) size) / byte_rate;
        }
        offset += 8 + size + (size & 1);
    }
    return -1;
}

/* Ogg: the last page's granule position, at 48 kHz less pre-skip for Opus, at the stream rate for Vorbis. */
static double ogg_duration(FILE *file, long file_size) {
    unsigned char page[27 + 255 + 64];
    if (fseek(file, 0, SEEK_SET) != 0) return -1;
    size_t got = fread(page, 1, sizeof page, file);
    if (got < 28 || memcmp(page, "OggS", 4) != 0) return -1;
    size_t packet = 27 + page[26];
    if (packet + 19 > got) return -1;
    double rate;
    uint64_t skip = 0;
    if (memcmp(page + packet, "OpusHead", 8) == 0) {
        rate = 48000;
        skip = page[packet + 10] | page[packet + 11] << 8;
    } else if (memcmp(page + packet, "\x01vorbis", 7) == 0) {
        rate = le32(page + packet + 12);
    } else {
        return -1;
    }
    if (rate <= 0) return -1;

    /* Search the file's tail backwards for the last page that carries a granule position. */
    long tail = file_size < 65536 ? file_size : 65536;
    unsigned char *buffer = malloc(tail);
    if (buffer == NULL) return -1;
    double duration = -1;
    if (fseek(file, file_size - tail, SEEK_SET) == 0 && fread(buffer, 1, tail, file) == (size_t) tail) {
        for (long i = tail - 27; i >= 0; i--) {
            if (memcmp(buffer + i, "OggS", 4) != 0 || buffer[i + 4] != 0) continue;
            uint64_t granule = le64(buffer + i + 6);
            if (granule == UINT64_MAX) continue;
            duration = granule > skip ? (granule - skip) / rate : 0;
            break;
        }
    }
    free(buffer);
    return duration;
}

/* The sound's length in seconds, or throws and returns -1. */
static double sound_duration(JNIEnv *env, jstring folder, jstring name) {
    if (folder == NULL || name == NULL) { throw_result(env, "IncorrectPath"); return -1; }
    const char *f = (*env)->GetStringUTFChars(env, folder, NULL);
    const char *n = (*env)->GetStringUTFChars(env, name, NULL);
    size_t size = strlen(f) + strlen(n) + 2;
    char *path = malloc(size);
    snprintf(path, size, "%s/%s", f, n);
    (*env)->ReleaseStringUTFChars(env, folder, f);
    (*env)->ReleaseStringUTFChars(env, name, n);

    FILE *file = fopen(path, "rb");
    free(path);
    if (file == NULL) { throw_result(env, "FileNotFound"); return -1; }
    unsigned char magic[12];
    double duration = -1;
    if (fread(magic, 1, 12, file) == 12 && fseek(file, 0, SEEK_END) == 0) {
        long file_size = ftell(file);
        if (memcmp(magic, "RIFF", 4) == 0 && memcmp(magic + 8, "WAVE", 4) == 0)
            duration = wav_duration(file, file_size);
        else if (memcmp(magic, "OggS", 4) == 0)
            duration = ogg_duration(file, file_size);
    }
    fclose(file);
    if (duration < 0) throw_result(env, "IncorrectFormat");
    return duration;
}

/* Callers hold the lock. */
static struct sound *find_sound(const char *id) {
    for (int i = 0; i < MAX_SOUNDS; i++)
        if (sounds[i].id != NULL && strcmp(sounds[i].id, id) == 0) return &sounds[i];
    return NULL;
}

static void push_event(struct sound *sound, int status) {
    if (sound->pending_count < MAX_PENDING) sound->pending[sound->pending_count++] = status;
}

static double played_seconds(const struct sound *sound, double now) {
    return sound->played + (sound->state == PLAYING ? now - sound->resumed_at : 0);
}

/* Looks up the sound for a Java id under the lock, or throws IdNotFound (lock released). */
static struct sound *lock_sound(JNIEnv *env, jstring uuid) {
    if (uuid == NULL) { throw_result(env, "NoValidArgument"); return NULL; }
    const char *id = (*env)->GetStringUTFChars(env, uuid, NULL);
    pthread_mutex_lock(&lock);
    struct sound *sound = find_sound(id);
    (*env)->ReleaseStringUTFChars(env, uuid, id);
    if (sound == NULL || sound->state == FINISHED) {
        pthread_mutex_unlock(&lock);
        throw_result(env, "IdNotFound");
        return NULL;
    }
    return sound;
}

/* ---- Soundboard ---- */

JNIEXPORT void JNICALL SOUNDBOARD(playSoundboardSound)(JNIEnv *env, jclass cls, jstring path, jstring uuid, jstring id,
        jboolean loop, jboolean hear_self, jboolean ignore_others, jfloat volume, jboolean allow_external,
        jboolean allow_voice_changer) {
    if (path == NULL) { throw_result(env, "NoValidArgument"); return; }
    const char *key = (*env)->GetStringUTFChars(env, path, NULL);
    char *player_id = strdup(key);
    (*env)->ReleaseStringUTFChars(env, path, key);

    /* A paused sound resumes. */
    pthread_mutex_lock(&lock);
    struct sound *sound = find_sound(player_id);
    if (sound != NULL && sound->state == PAUSED) {
        sound->state = PLAYING;
        sound->resumed_at = now_seconds();
        push_event(sound, PLAYING);
        pthread_mutex_unlock(&lock);
        free(player_id);
        return;
    }
    pthread_mutex_unlock(&lock);

    double duration = sound_duration(env, id, uuid);
    if (duration < 0) { free(player_id); return; }

    pthread_mutex_lock(&lock);
    sound = find_sound(player_id);
    if (sound == NULL) {
        for (int i = 0; i < MAX_SOUNDS && sound == NULL; i++)
            if (sounds[i].id == NULL) sound = &sounds[i];
        if (sound == NULL) {
            pthread_mutex_unlock(&lock);
            free(player_id);
            throw_result(env, "SDKNoMoreInstancesAvailable");
            return;
        }
        sound->id = player_id;
    } else {
        free(player_id);
    }
    /* A new play replaces what the id played before: events of that run not yet delivered go. */
    sound->pending_count = 0;
    sound->state = PLAYING;
    sound->loop = loop;
    sound->duration = duration;
    sound->played = 0;
    sound->resumed_at = now_seconds();
    push_event(sound, CREATED);
    push_event(sound, PLAYING);
    pthread_mutex_unlock(&lock);
}

JNIEXPORT void JNICALL SOUNDBOARD(pauseSoundboardSound)(JNIEnv *env, jclass cls, jstring uuid) {
    struct sound *sound = lock_sound(env, uuid);
    if (sound == NULL) return;
    if (sound->state == PLAYING) {
        double now = now_seconds();
        sound->played = played_seconds(sound, now);
        sound->state = PAUSED;
        push_event(sound, PAUSED);
    }
    pthread_mutex_unlock(&lock);
}

JNIEXPORT void JNICALL SOUNDBOARD(stopSoundboardSound)(JNIEnv *env, jclass cls, jstring uuid) {
    struct sound *sound = lock_sound(env, uuid);
    if (sound == NULL) return;
    sound->state = FINISHED;
    push_event(sound, FINISHED);
    pthread_mutex_unlock(&lock);
}

JNIEXPORT void JNICALL SOUNDBOARD(setSoundboardMasterVolume)(JNIEnv *env, jclass cls, jfloat gain) {
    pthread_mutex_lock(&lock);
    master_volume = gain;
    pthread_mutex_unlock(&lock);
}

JNIEXPORT void JNICALL SOUNDBOARD(setCallbackExternalSound)(JNIEnv *env, jclass cls, jobject callback) {
    pthread_mutex_lock(&lock);
    if (sound_listener != NULL) (*env)->DeleteGlobalRef(env, sound_listener);
    sound_listener = callback ? (*env)->NewGlobalRef(env, callback) : NULL;
    pthread_mutex_unlock(&lock);
}

/* ---- Engine update: finishes sounds that have played their length and delivers the events ---- */

JNIEXPORT void JNICALL CORE(updateAudioEngine)(JNIEnv *env, jclass cls) {
    char *ids[MAX_SOUNDS * MAX_PENDING];
    int statuses[MAX_SOUNDS * MAX_PENDING];
    int count = 0;

    pthread_mutex_lock(&lock);
    double now = now_seconds();
    for (int i = 0; i < MAX_SOUNDS; i++) {
        struct sound *sound = &sounds[i];
        if (sound->id == NULL) continue;
        if (sound->state == PLAYING && played_seconds(sound, now) >= sound->duration) {
            if (sound->loop && sound->duration > 0) {
                sound->played = 0;
                sound->resumed_at = now;
            } else {
                sound->state = FINISHED;
                push_event(sound, FINISHED);
            }
        }
        for (int k = 0; k < sound->pending_count; k++) {
            ids[count] = strdup(sound->id);
            statuses[count++] = sound->pending[k];
        }
        sound->pending_count = 0;
        if (sound->state == FINISHED) {
            free(sound->id);
            sound->id = NULL;
        }
    }
    jobject listener = sound_listener ? (*env)->NewLocalRef(env, sound_listener) : NULL;
    pthread_mutex_unlock(&lock);

    jclass status_class = count && listener ? (*env)->FindClass(env, "net/syravan/usdk/SoundStatusType") : NULL;
    jmethodID on_event = status_class ? (*env)->GetMethodID(env, (*env)->GetObjectClass(env, listener), "onEvent",
                                                             "(Ljava/lang/String;Lnet/syravan/usdk/SoundStatusType;)V") : NULL;
    for (int i = 0; i < count; i++) {
        if (on_event != NULL && !(*env)->ExceptionCheck(env)) {
            jfieldID field = (*env)->GetStaticFieldID(env, status_class, STATUS_NAMES[statuses[i]],
                                                      "Lnet/syravan/usdk/SoundStatusType;");
            jobject status = (*env)->GetStaticObjectField(env, status_class, field);
            jstring id = (*env)->NewStringUTF(env, ids[i]);
            (*env)->CallVoidMethod(env, listener, on_event, id, status);
            (*env)->DeleteLocalRef(env, id);
            (*env)->DeleteLocalRef(env, status);
        }
        free(ids[i]);
    }
    if (listener != NULL) (*env)->DeleteLocalRef(env, listener);
}

/* ---- Levels ---- */

JNIEXPORT void JNICALL LEVEL(setInputVolumeGain)(JNIEnv *env, jclass cls, jfloat gain) {
    pthread_mutex_lock(&lock);
    input_gain = gain;
    pthread_mutex_unlock(&lock);
}

JNIEXPORT void JNICALL LEVEL(enableInputVolumeGain)(JNIEnv *env, jclass cls, jboolean enable) {
    pthread_mutex_lock(&lock);
    input_gain_enabled = enable;
    pthread_mutex_unlock(&lock);
}
