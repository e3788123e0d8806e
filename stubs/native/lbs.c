/* Stand-in engine library (see azure.h): the map feature's events, which the game's Lua gets. */
#include "azure.h"

/* LBSLuaInterface.onAction(String event, HashMap params): prints the event and its keys and values. */
JNIEXPORT void JNICALL Java_com_fennolor_util_lbs_actions_LBSLuaInterface_onAction(JNIEnv *env, jclass cls,
        jstring event, jobject params) {
    char line[AZ_LINE] = "LBSLuaInterface.onAction ";
    az_obj(env, line, event);
    az_fmt(line, " ");
    az_obj(env, line, params);
    az_record(env, line);
}
