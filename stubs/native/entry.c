/* Engine library stand-in (see azure.h): the game's side of CInterface, which receives results. */
#include "azure.h"

JNIEXPORT void JNICALL Java_com_fennolor_sdk_CInterface_CInterface_onAction(JNIEnv *env, jclass cls, jstring action, jobject params) {
    az_action(env, "CInterface.onAction", action, params);
}
