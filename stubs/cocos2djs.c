/* Stand-in for the Cocos2d-x engine's native library (libcocos2djs.so): it writes to
 * android.util.Log, under the tag "cocos2djs", what the Java side hands to the engine. */
#include <jni.h>
#include <stdio.h>

static void engineLog(JNIEnv *env, const char *text)
{
	jclass log = (*env)->FindClass(env, "android/util/Log");
	jmethodID i = (*env)->GetStaticMethodID(env, log, "i", "(Ljava/lang/String;Ljava/lang/String;)I");
	(*env)->CallStaticIntMethod(env, log, i, (*env)->NewStringUTF(env, "cocos2djs"), (*env)->NewStringUTF(env, text));
}

JNIEXPORT void JNICALL Java_net_bririvo_sevenseas_Sevenseas_fuctionCallback(JNIEnv *env, jclass cls, jstring methodId, jstring content)
{
	const char *id = (*env)->GetStringUTFChars(env, methodId, NULL);
	const char *text = (*env)->GetStringUTFChars(env, content, NULL);
	char line[4096];
	snprintf(line, sizeof line, "fuctionCallback %s %s", id, text);
	(*env)->ReleaseStringUTFChars(env, methodId, id);
	(*env)->ReleaseStringUTFChars(env, content, text);
	engineLog(env, line);
}

JNIEXPORT void JNICALL Java_net_bririvo_sevenseas_Sevenseas_notifyNetworkChanged(JNIEnv *env, jclass cls, jint netState)
{
	char line[64];
	snprintf(line, sizeof line, "notifyNetworkChanged %d", netState);
	engineLog(env, line);
}
