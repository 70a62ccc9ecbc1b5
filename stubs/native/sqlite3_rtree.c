/*
 * Stand-in for libsqlite3_rtree.so, the native half of the SQLite Android bindings (org.sqlite.database).
 * The Java stand-in of those bindings hands every call on to android.database.sqlite, so this library only
 * has to load: it registers nothing and reports the JNI version it needs.
 */
#include <jni.h>

JNIEXPORT jint JNICALL JNI_OnLoad(JavaVM *vm, void *reserved)
{
	(void) vm;
	(void) reserved;
	return JNI_VERSION_1_6;
}
