/* Helpers shared by the native stand-ins of stubs/native (not part of the app). */
#ifndef USDK_COMMON_H
#define USDK_COMMON_H

#include <jni.h>
#include <time.h>

static inline double now_seconds(void) {
    struct timespec ts;
    clock_gettime(CLOCK_MONOTONIC, &ts);
    return ts.tv_sec + ts.tv_nsec / 1e9;
}

/* Throws net.syravan.usdk.VcmdException with the VcmdResult constant of that name. */
static inline void throw_result(JNIEnv *env, const char *result) {
    jclass result_class = (*env)->FindClass(env, "net/syravan/usdk/VcmdResult");
    if (result_class == NULL) return;
    jfieldID field = (*env)->GetStaticFieldID(env, result_class, result, "Lnet/syravan/usdk/VcmdResult;");
    if (field == NULL) return;
    jobject value = (*env)->GetStaticObjectField(env, result_class, field);
    jclass exception_class = (*env)->FindClass(env, "net/syravan/usdk/VcmdException");
    if (exception_class == NULL) return;
    jmethodID init = (*env)->GetMethodID(env, exception_class, "<init>", "(Lnet/syravan/usdk/VcmdResult;)V");
    if (init == NULL) return;
    jobject exception = (*env)->NewObject(env, exception_class, init, value);
    if (exception != NULL) (*env)->Throw(env, (jthrowable) exception);
}

#endif
