/* Engine library stand-in (see azure.h): the live streaming events sent to the game. */
#include "azure.h"

/* LiveInterface.onAction(String event, HashMap params) */
JNIEXPORT void JNICALL Java_com_fennolor_util_live_LiveInterface_onAction(JNIEnv *env, jclass cls, jstring key, jobject params) {
    char line[AZ_LINE] = "LiveInterface.onAction ";
    az_obj(env, line, key);
    az_fmt(line, " ");
    az_obj(env, line, params);
    az_record(env, line);
}
