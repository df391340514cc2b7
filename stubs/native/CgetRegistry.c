/*
 * Stand-in for CgetRegistry.dll, the Windows library through which utils.ToRegistry reads the
 * registration (company and user name) from the Windows registry. This host has no Windows
 * registry, so no value is ever there: the one native method answers null, as a lookup of a
 * missing value does. The build compiles this file with gcc into <application directory>/bin/.
 */
#include <jni.h>

JNIEXPORT jstring JNICALL Java_com_calnovia_watpro_utils_ToRegistry_doGetRegistry(JNIEnv *env, jobject self,
        jint whichRegistry, jstring registryPath, jstring valueId)
{
    return NULL;
}
