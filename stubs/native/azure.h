/*
 * Stand-in for the game engine's native library libAzureMobile.so (Unity player and game code).
 * Each JNI function the Java side declares `native` is answered here: it builds one line (the
 * function's name and its arguments) and hands it to com.unity3d.player.NativeCalls.record, which
 * prints it and keeps it for tests. Shared helpers for the per-area files beside this one.
 */
#ifndef AZURE_STUB_H
#define AZURE_STUB_H

#include <jni.h>
#include <stdio.h>
#include <string.h>

#define AZ_LINE 4096

/* Appends String.valueOf(obj) to buf. */
static void az_obj(JNIEnv *env, char *buf, jobject obj) {
    size_t used = strlen(buf);
    if (obj == NULL) {
        snprintf(buf + used, AZ_LINE - used, "null");
        return;
    }
    jclass cls = (*env)->FindClass(env, "java/lang/String");
    jmethodID valueOf = (*env)->GetStaticMethodID(env, cls, "valueOf", "(Ljava/lang/Object;)Ljava/lang/String;");
    jstring text = (jstring) (*env)->CallStaticObjectMethod(env, cls, valueOf, obj);
    const char *chars = (*env)->GetStringUTFChars(env, text, NULL);
    snprintf(buf + used, AZ_LINE - used, "%s", chars);
    (*env)->ReleaseStringUTFChars(env, text, chars);
}

/* Appends printf-formatted text to buf. */
#define az_fmt(buf, ...) snprintf((buf) + strlen(buf), AZ_LINE - strlen(buf), __VA_ARGS__)

/* Hands the finished line to NativeCalls.record (found through the caller's class loader). */
static void az_record(JNIEnv *env, const char *line) {
    jclass cls = (*env)->FindClass(env, "com/unity3d/player/NativeCalls");
    if (cls == NULL) {
        (*env)->ExceptionClear(env);
        fprintf(stderr, "[AzureMobile] %s\n", line);
        return;
    }
    jmethodID record = (*env)->GetStaticMethodID(env, cls, "record", "(Ljava/lang/String;)V");
    (*env)->CallStaticVoidMethod(env, cls, record, (*env)->NewStringUTF(env, line));
}

/* Records "<name> <event> <params>" for a game-side onAction(String, HashMap). */
static void az_action(JNIEnv *env, const char *name, jstring event, jobject params) {
    char line[AZ_LINE] = "";
    az_fmt(line, "%s ", name);
    az_obj(env, line, event);
    az_fmt(line, " ");
    az_obj(env, line, params);
    az_record(env, line);
}

#endif
