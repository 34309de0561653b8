/*
 * Stand-in for libYSBNative, the app's native library (com.brivovik.ysbnativelibrary.AppDomain and AppInfo).
 * It holds no value of its own: getDomain(i) answers the Java system property "ysb.domain"
 * (default http://127.0.0.1:8090/) for every index; getInfo(i) answers "ysb.info.<i>", or "" when it is unset.
 */
#include <jni.h>
#include <stdio.h>

static jstring property(JNIEnv *env, const char *key, const char *fallback) {
    jclass system = (*env)->FindClass(env, "java/lang/System");
    jmethodID get = (*env)->GetStaticMethodID(env, system, "getProperty",
                                              "(Ljava/lang/String;Ljava/lang/String;)Ljava/lang/String;");
    return (jstring) (*env)->CallStaticObjectMethod(env, system, get, (*env)->NewStringUTF(env, key),
                                                    (*env)->NewStringUTF(env, fallback));
}

JNIEXPORT jstring JNICALL Java_com_brivovik_ysbnativelibrary_AppDomain_getDomain(JNIEnv *env, jclass cls, jint index) {
    return property(env, "ysb.domain", "http://127.0.0.1:8090/");
}

JNIEXPORT jstring JNICALL Java_com_brivovik_ysbnativelibrary_AppInfo_getInfo(JNIEnv *env, jclass cls, jint index) {
    char key[32];
    snprintf(key, sizeof key, "ysb.info.%d", (int) index);
    return property(env, key, "");
}
