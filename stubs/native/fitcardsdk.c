/*
 * Stand-in for libfitcardsdk.so, the ECG card's native analysis library behind
 * com.lorletro.fitcard.EcgSdk (the maker's library can't be had). It implements the one member the
 * app calls, addOnePackage, for the plain packet layout that a stand-in card sends (the card is a
 * device; under Robolectric a test's shadow device plays it):
 *   ECG packet, 54 bytes: 0xA0, signal (0 good, 1 unstable, 2 hands off), heart rate x10 as a
 *   big-endian 16-bit value (0: none yet), then 25 wave samples as signed big-endian 16-bit values.
 *   Any other packet, such as the 0xC0 battery packet, carries no ECG data.
 * The result is EcgSdk's int[28]: status (1 all fields, 2 wave only: the packet has neither a heart
 * rate nor a signal warning; 0 nothing, -1 bad input), signal, heart rate x10, 25 wave points. The build compiles it with gcc into
 * target/android/jni, which the tests' java.library.path names.
 */
#include <jni.h>

#define RESULT_LEN 28
#define WAVE_COUNT 25
#define ECG_HEADER 0xA0
#define ECG_PACKET_LEN (4 + WAVE_COUNT * 2)

JNIEXPORT jintArray JNICALL
Java_com_lorletro_fitcard_EcgSdk_addOnePackage(JNIEnv *env, jclass clazz, jintArray val) {
    jint out[RESULT_LEN] = {0};
    jsize len = val == NULL ? 0 : (*env)->GetArrayLength(env, val);
    if (len == 0) {
        out[0] = -1;
    } else {
        jint *in = (*env)->GetIntArrayElements(env, val, NULL);
        if (in[0] == ECG_HEADER && len >= ECG_PACKET_LEN) {
            int hr = (in[2] << 8) | in[3];
            out[1] = in[1];
            out[2] = hr;
            for (int i = 0; i < WAVE_COUNT; i++) {
                out[3 + i] = (short) ((in[4 + 2 * i] << 8) | in[5 + 2 * i]);
            }
            out[0] = hr != 0 || in[1] != 0 ? 1 : 2;
        }
        (*env)->ReleaseIntArrayElements(env, val, in, JNI_ABORT);
    }
    jintArray result = (*env)->NewIntArray(env, RESULT_LEN);
    (*env)->SetIntArrayRegion(env, result, 0, RESULT_LEN, out);
    return result;
}
