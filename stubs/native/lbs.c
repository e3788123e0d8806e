/* Stand-in engine library (see azure.h): the map feature's events, which the game's Lua gets. */
#include "azure.h"

/* LBSLuaInterface.onAction(String event, HashMap params): prints the event and its keys and values. */
JNIEXPORT void JNICALL Java_com_fennolor_util_lbs_actions_LBSLuaInterface_onAction(JNIEnv *env, jclass cls,
        jstring event, jobject params) {
    az_action(env, "LBSLuaInterface.onAction", event, params);
}
