/* Engine library stand-in (see azure.h): the natives of BI logging, speech and screen brightness. */
#include "azure.h"

#define BI(name) Java_com_fennolor_nx_bilogutil_NXBiLogUtil_##name

static void az_strings(JNIEnv *env, const char *name, int count, jstring a, jstring b, jstring c) {
    char line[AZ_LINE] = "";
    jstring args[3] = { a, b, c };
    az_fmt(line, "NXBiLogUtil.%s", name);
    for (int i = 0; i < count; i++) {
        az_fmt(line, " ");
        az_obj(env, line, args[i]);
    }
    az_record(env, line);
}

static void az_ints(JNIEnv *env, const char *name, int count, jint a, jint b) {
    char line[AZ_LINE] = "";
    az_fmt(line, "NXBiLogUtil.%s", name);
    if (count > 0) az_fmt(line, " %d", a);
    if (count > 1) az_fmt(line, " %d", b);
    az_record(env, line);
}

JNIEXPORT jboolean JNICALL BI(Init)(JNIEnv *env, jclass cls, jstring appId, jstring appKey, jstring subChannel) {
    az_strings(env, "Init", 3, appId, appKey, subChannel);
    return JNI_TRUE;
}
JNIEXPORT void JNICALL BI(UnInit)(JNIEnv *env, jclass cls) { az_ints(env, "UnInit", 0, 0, 0); }
JNIEXPORT void JNICALL BI(NotifyPlatTypeAndChannel)(JNIEnv *env, jclass cls, jint plat, jint channel) {
    az_ints(env, "NotifyPlatTypeAndChannel", 2, plat, channel);
}
JNIEXPORT void JNICALL BI(NotifySubChannelID)(JNIEnv *env, jclass cls, jint channel) { az_ints(env, "NotifySubChannelID", 1, channel, 0); }
JNIEXPORT void JNICALL BI(NotifyUserId)(JNIEnv *env, jclass cls, jstring v) { az_strings(env, "NotifyUserId", 1, v, NULL, NULL); }
JNIEXPORT void JNICALL BI(NotifyServerId)(JNIEnv *env, jclass cls, jstring v) { az_strings(env, "NotifyServerId", 1, v, NULL, NULL); }
JNIEXPORT void JNICALL BI(NotifyRoleId)(JNIEnv *env, jclass cls, jstring v) { az_strings(env, "NotifyRoleId", 1, v, NULL, NULL); }
JNIEXPORT void JNICALL BI(NotifyRoleLevel)(JNIEnv *env, jclass cls, jint v) { az_ints(env, "NotifyRoleLevel", 1, v, 0); }
JNIEXPORT void JNICALL BI(NotifyClearCache)(JNIEnv *env, jclass cls) { az_ints(env, "NotifyClearCache", 0, 0, 0); }
JNIEXPORT void JNICALL BI(NotifyHostName)(JNIEnv *env, jclass cls, jstring v) { az_strings(env, "NotifyHostName", 1, v, NULL, NULL); }
JNIEXPORT void JNICALL BI(NotifyBiVersion)(JNIEnv *env, jclass cls, jstring v) { az_strings(env, "NotifyBiVersion", 1, v, NULL, NULL); }
JNIEXPORT void JNICALL BI(NotifyModuleName)(JNIEnv *env, jclass cls, jstring v) { az_strings(env, "NotifyModuleName", 1, v, NULL, NULL); }
JNIEXPORT void JNICALL BI(NotifyAppVersionCode)(JNIEnv *env, jclass cls, jint v) { az_ints(env, "NotifyAppVersionCode", 1, v, 0); }
JNIEXPORT void JNICALL BI(UploadLogByLogCode)(JNIEnv *env, jclass cls, jstring code) {
    az_strings(env, "UploadLogByLogCode", 1, code, NULL, NULL);
}
JNIEXPORT void JNICALL BI(UploadLogByLogCodeAndExtMsg)(JNIEnv *env, jclass cls, jstring code, jstring basekey, jstring extra) {
    az_strings(env, "UploadLogByLogCodeAndExtMsg", 3, code, basekey, extra);
}

/* org.example.ScriptBridge.JavaClass */
JNIEXPORT void JNICALL Java_org_example_ScriptBridge_JavaClass_sendScreenBrightness(JNIEnv *env, jobject self, jfloat bright) {
    char line[AZ_LINE] = "";
    az_fmt(line, "JavaClass.sendScreenBrightness %.2f", bright);
    az_record(env, line);
}

/* org.fennolor.Speech.CloudASRSpeechEngine */
#define ASR(name) Java_org_fennolor_Speech_CloudASRSpeechEngine_##name
JNIEXPORT void JNICALL ASR(onInit)(JNIEnv *env, jobject self, jboolean ok) {
    char line[AZ_LINE] = "";
    az_fmt(line, "CloudASRSpeechEngine.onInit %s", ok ? "true" : "false");
    az_record(env, line);
}
JNIEXPORT void JNICALL ASR(onError)(JNIEnv *env, jobject self, jint code, jstring message) {
    char line[AZ_LINE] = "";
    az_fmt(line, "CloudASRSpeechEngine.onError %d ", code);
    az_obj(env, line, message);
    az_record(env, line);
}
JNIEXPORT void JNICALL ASR(onText)(JNIEnv *env, jobject self, jstring text) {
    char line[AZ_LINE] = "";
    az_fmt(line, "CloudASRSpeechEngine.onText ");
    az_obj(env, line, text);
    az_record(env, line);
}
JNIEXPORT void JNICALL ASR(onStop)(JNIEnv *env, jobject self) { az_record(env, "CloudASRSpeechEngine.onStop"); }
JNIEXPORT void JNICALL ASR(onVolume)(JNIEnv *env, jobject self, jfloat volume) {
    char line[AZ_LINE] = "";
    az_fmt(line, "CloudASRSpeechEngine.onVolume %.0f", volume);
    az_record(env, line);
}
