/*
 * Stand-in for the app's native library libserver_config.so, which holds the server addresses.
 * Every address points at this machine: the stand-in content server (stubs/server) on the port
 * named by the environment variable POSTER_SERVER_PORT (8765 when unset).
 */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>

static jstring address(JNIEnv *env, const char *path) {
    const char *port = getenv("POSTER_SERVER_PORT");
    char url[256];
    snprintf(url, sizeof url, "http://127.0.0.1:%s/%s", port && *port ? port : "8765", path);
    return (*env)->NewStringUTF(env, url);
}

JNIEXPORT jstring JNICALL Java_com_ui_BusinessCardApplication_getServiceName(JNIEnv *env, jobject app) {
    return address(env, "");
}

JNIEXPORT jstring JNICALL Java_com_ui_BusinessCardApplication_getBaseUrl(JNIEnv *env, jobject app) {
    /* Appended to the service name by the application. */
    return (*env)->NewStringUTF(env, "api/public/api/");
}

JNIEXPORT jstring JNICALL Java_com_ui_BusinessCardApplication_getBucketName(JNIEnv *env, jobject app) {
    return address(env, "storage/");
}

JNIEXPORT jstring JNICALL Java_com_ui_BusinessCardApplication_getAdvBaseUrl(JNIEnv *env, jobject app) {
    return address(env, "api/public/api/");
}

JNIEXPORT jstring JNICALL Java_com_ui_BusinessCardApplication_getTutorialVideoUrl(JNIEnv *env, jobject app) {
    return address(env, "tutorial/");
}
