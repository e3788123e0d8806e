/* Stand-in engine library: the library itself (see azure.h). Per-area natives are in the files beside. */
#include "azure.h"

JNIEXPORT jint JNICALL JNI_OnLoad(JavaVM *vm, void *reserved) {
    return JNI_VERSION_1_6;
}
