/* Engine library stand-in (see azure.h): the live streaming events sent to the game. */
#include "azure.h"

/* LiveInterface.onAction(String event, HashMap params) */
JNIEXPORT void JNICALL Java_com_fennolor_util_live_LiveInterface_onAction(JNIEnv *env, jclass cls, jstring key, jobject params) {
    az_action(env, "LiveInterface.onAction", key, params);
}
