/* offlib: the app's native helpers, loaded by EltaRa (System.loadLibrary("offlib")). */
#include <jni.h>
#include <stdio.h>

/* A 16-character upper-case hex id: the 64-bit FNV-1a hash of the device info, the same for the same device. */
JNIEXPORT jstring JNICALL Java_com_eltara_EltaRa__1getDeviceId(JNIEnv *env, jobject self, jstring oem_device_info)
{
    (void)self;
    const char *info = (*env)->GetStringUTFChars(env, oem_device_info, NULL);
    unsigned long long hash = 1469598103934665603ULL;
    for (const unsigned char *p = (const unsigned char *)info; *p; p++)
    {
        hash ^= *p;
        hash *= 1099511628211ULL;
    }
    (*env)->ReleaseStringUTFChars(env, oem_device_info, info);
    char id[17];
    snprintf(id, sizeof(id), "%016llX", hash);
    return (*env)->NewStringUTF(env, id);
}
