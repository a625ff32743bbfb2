/*
 * Stand-in for the native game library libgame (the cocos2d-x engine and the game), which is not
 * part of this project. It implements each native method of org.syvitia.HeroRush.InvokeHelper:
 * every call is logged as one line under the tag "game" through android.util.Log, and the iggid
 * of the last login it was told of is kept and answered by invokeGetIggId ("" before any).
 */
#include <jni.h>
#include <stdarg.h>
#include <stdio.h>
#include <string.h>

static char iggid[256] = "";

static void say(JNIEnv *env, const char *line)
{
	jclass log = (*env)->FindClass(env, "android/util/Log");
	jmethodID info = (*env)->GetStaticMethodID(env, log, "i", "(Ljava/lang/String;Ljava/lang/String;)I");
	jstring tag = (*env)->NewStringUTF(env, "game");
	jstring text = (*env)->NewStringUTF(env, line);
	(*env)->CallStaticIntMethod(env, log, info, tag, text);
	(*env)->DeleteLocalRef(env, text);
	(*env)->DeleteLocalRef(env, tag);
	(*env)->DeleteLocalRef(env, log);
}

/* Logs "name(s1, s2, ...<extra>)" for count string arguments. */
static void report(JNIEnv *env, const char *name, const char *extra, int count, ...)
{
	char line[4096];
	size_t len = snprintf(line, sizeof line, "%s(", name);
	va_list args;
	va_start(args, count);
	for (int i = 0; i < count; i++) {
		jstring s = va_arg(args, jstring);
		const char *c = s ? (*env)->GetStringUTFChars(env, s, NULL) : NULL;
		len += snprintf(line + len, sizeof line - len, "%s%s", i ? ", " : "", c ? c : "null");
		if (c)
			(*env)->ReleaseStringUTFChars(env, s, c);
		if (len >= sizeof line)
			len = sizeof line - 1;
	}
	va_end(args);
	snprintf(line + len, sizeof line - len, "%s)", extra);
	say(env, line);
}

static void remember(JNIEnv *env, jstring id)
{
	const char *c = (*env)->GetStringUTFChars(env, id, NULL);
	snprintf(iggid, sizeof iggid, "%s", c);
	(*env)->ReleaseStringUTFChars(env, id, c);
}

#define NAME(n) Java_org_syvitia_HeroRush_InvokeHelper_##n

JNIEXPORT void JNICALL NAME(initJVM)(JNIEnv *env, jclass cls)
{
	report(env, "initJVM", "", 0);
}

JNIEXPORT jstring JNICALL NAME(invokeGetIggId)(JNIEnv *env, jclass cls)
{
	report(env, "invokeGetIggId", "", 0);
	return (*env)->NewStringUTF(env, iggid);
}

JNIEXPORT void JNICALL NAME(invokeFacebookLoginSuccess)(JNIEnv *env, jclass cls, jstring id, jstring user, jstring token)
{
	remember(env, id);
	report(env, "invokeFacebookLoginSuccess", "", 3, id, user, token);
}

JNIEXPORT void JNICALL NAME(invokeFacebookLoginFailed)(JNIEnv *env, jclass cls)
{
	report(env, "invokeFacebookLoginFailed", "", 0);
}

JNIEXPORT void JNICALL NAME(invokeGoogleLoginSuccess)(JNIEnv *env, jclass cls, jstring id, jstring user, jstring token)
{
	remember(env, id);
	report(env, "invokeGoogleLoginSuccess", "", 3, id, user, token);
}

JNIEXPORT void JNICALL NAME(invokeGoogleLoginFailed)(JNIEnv *env, jclass cls)
{
	report(env, "invokeGoogleLoginFailed", "", 0);
}

JNIEXPORT void JNICALL NAME(invokeGoogleLoginSuccessByAccount)(JNIEnv *env, jclass cls, jstring id, jstring user, jstring token)
{
	remember(env, id);
	report(env, "invokeGoogleLoginSuccessByAccount", "", 3, id, user, token);
}

JNIEXPORT void JNICALL NAME(invokeUsername)(JNIEnv *env, jclass cls, jstring user)
{
	report(env, "invokeUsername", "", 1, user);
}

JNIEXPORT void JNICALL NAME(invokeGoogleBindingSuccess)(JNIEnv *env, jclass cls, jstring id, jstring user, jstring token)
{
	report(env, "invokeGoogleBindingSuccess", "", 3, id, user, token);
}

JNIEXPORT void JNICALL NAME(invokeGoogleBindingFailed)(JNIEnv *env, jclass cls)
{
	report(env, "invokeGoogleBindingFailed", "", 0);
}

JNIEXPORT void JNICALL NAME(invokeGuestLoginSuccess)(JNIEnv *env, jclass cls, jstring id, jstring token)
{
	remember(env, id);
	report(env, "invokeGuestLoginSuccess", "", 2, id, token);
}

JNIEXPORT void JNICALL NAME(invokeGuestLoginFailed)(JNIEnv *env, jclass cls)
{
	report(env, "invokeGuestLoginFailed", "", 0);
}

JNIEXPORT void JNICALL NAME(invokeKeyBoardRespone)(JNIEnv *env, jclass cls, jstring content)
{
	report(env, "invokeKeyBoardRespone", "", 1, content);
}

JNIEXPORT void JNICALL NAME(invokeDonwloadImgOver)(JNIEnv *env, jclass cls, jstring url, jstring path, jstring tag, jboolean ok)
{
	report(env, "invokeDonwloadImgOver", ok ? ", true" : ", false", 3, url, path, tag);
}

JNIEXPORT void JNICALL NAME(invokeGooglePayResult)(JNIEnv *env, jclass cls, jstring serverCode, jint result)
{
	char extra[32];
	snprintf(extra, sizeof extra, ", %d", (int) result);
	report(env, "invokeGooglePayResult", extra, 1, serverCode);
}
