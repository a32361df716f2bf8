/*
 * Stand-in for libpino, the native streaming proxy behind com.beltetix.sampleplayer.Pino and Path
 * (System.loadLibrary("pino")), which is outside code and can't be had. Plain stand-in: it holds
 * only the natives the two classes declare. Pino's settings and each Path's values are kept in
 * key/value lists and read back; nativeGetPath answers a path made from the Path's values
 * ("stream?key=value&..." in the order they were first set, values percent-encoded). No proxy runs.
 * Built by the Maven build with gcc into target/native/libpino.so.
 */
#include <jni.h>
#include <stdint.h>
#include <stdlib.h>
#include <string.h>

struct entry {
    char *key;
    char *value;
    struct entry *next;
};

/* Pino's settings (httpd.*, cache.*, ...) */
static struct entry *settings;

static char *copy_string(JNIEnv *env, jstring s) {
    const char *chars = (*env)->GetStringUTFChars(env, s, NULL);
    char *copy = strdup(chars);
    (*env)->ReleaseStringUTFChars(env, s, chars);
    return copy;
}

static void free_entries(struct entry *e) {
    while (e) {
        struct entry *next = e->next;
        free(e->key);
        free(e->value);
        free(e);
        e = next;
    }
}

static struct entry *find(struct entry *list, const char *key) {
    for (; list; list = list->next)
        if (strcmp(list->key, key) == 0)
            return list;
    return NULL;
}

/* sets key to value (replacing an earlier value in place, else appending); a null value removes the key */
static void set_value(JNIEnv *env, struct entry **list, jstring jkey, jstring jvalue) {
    if (jkey == NULL)
        return;
    char *key = copy_string(env, jkey);
    struct entry **p = list;
    while (*p && strcmp((*p)->key, key) != 0)
        p = &(*p)->next;
    if (jvalue == NULL) {
        if (*p) {
            struct entry *gone = *p;
            *p = gone->next;
            gone->next = NULL;
            free_entries(gone);
        }
        free(key);
        return;
    }
    if (*p) {
        free((*p)->value);
        (*p)->value = copy_string(env, jvalue);
        free(key);
    } else {
        struct entry *e = malloc(sizeof *e);
        e->key = key;
        e->value = copy_string(env, jvalue);
        e->next = NULL;
        *p = e;
    }
}

/* ---- Pino (static) ---- */

JNIEXPORT void JNICALL Java_com_beltetix_sampleplayer_Pino_nativeSetValue(JNIEnv *env, jclass cls, jstring key, jstring value) {
    set_value(env, &settings, key, value);
}

/* no proxy to start: the settings stay as they were set */
JNIEXPORT void JNICALL Java_com_beltetix_sampleplayer_Pino_nativeInit(JNIEnv *env, jclass cls) {
}

JNIEXPORT void JNICALL Java_com_beltetix_sampleplayer_Pino_nativeClear(JNIEnv *env, jclass cls) {
    free_entries(settings);
    settings = NULL;
}

/* ---- Path (one value list per object, its address in the long field nativeContext) ---- */

static jfieldID context_field(JNIEnv *env, jobject obj) {
    jclass cls = (*env)->GetObjectClass(env, obj);
    return (*env)->GetFieldID(env, cls, "nativeContext", "J");
}

static struct entry **path_list(JNIEnv *env, jobject obj) {
    return (struct entry **) (intptr_t) (*env)->GetLongField(env, obj, context_field(env, obj));
}

JNIEXPORT void JNICALL Java_com_beltetix_sampleplayer_Path_nativeClear(JNIEnv *env, jobject obj) {
    struct entry **list = path_list(env, obj);
    if (list) {
        free_entries(*list);
        free(list);
        (*env)->SetLongField(env, obj, context_field(env, obj), 0);
    }
}

/* a second nativeInit starts the Path over with no values */
JNIEXPORT void JNICALL Java_com_beltetix_sampleplayer_Path_nativeInit(JNIEnv *env, jobject obj) {
    Java_com_beltetix_sampleplayer_Path_nativeClear(env, obj);
    struct entry **list = calloc(1, sizeof *list);
    (*env)->SetLongField(env, obj, context_field(env, obj), (jlong) (intptr_t) list);
}

JNIEXPORT void JNICALL Java_com_beltetix_sampleplayer_Path_nativeSetValue(JNIEnv *env, jobject obj, jstring key, jstring value) {
    struct entry **list = path_list(env, obj);
    if (list)
        set_value(env, list, key, value);
}

JNIEXPORT jstring JNICALL Java_com_beltetix_sampleplayer_Path_nativeGetValue(JNIEnv *env, jobject obj, jstring jkey) {
    struct entry **list = path_list(env, obj);
    if (!list || jkey == NULL)
        return NULL;
    char *key = copy_string(env, jkey);
    struct entry *e = find(*list, key);
    free(key);
    return e ? (*env)->NewStringUTF(env, e->value) : NULL;
}

static size_t append_encoded(char *out, const char *s) {
    static const char hex[] = "0123456789ABCDEF";
    size_t n = 0;
    for (; *s; s++) {
        unsigned char c = (unsigned char) *s;
        if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9') || strchr("-_.~", c)) {
            out[n++] = c;
        } else {
            out[n++] = '%';
            out[n++] = hex[c >> 4];
            out[n++] = hex[c & 15];
        }
    }
    return n;
}

JNIEXPORT jstring JNICALL Java_com_beltetix_sampleplayer_Path_nativeGetPath(JNIEnv *env, jobject obj) {
    struct entry **list = path_list(env, obj);
    size_t size = sizeof "stream";
    for (struct entry *e = list ? *list : NULL; e; e = e->next)
        size += 2 + 3 * (strlen(e->key) + strlen(e->value));
    char *path = malloc(size);
    size_t n = strlen(strcpy(path, "stream"));
    for (struct entry *e = list ? *list : NULL; e; e = e->next) {
        path[n++] = (e == *list) ? '?' : '&';
        n += append_encoded(path + n, e->key);
        path[n++] = '=';
        n += append_encoded(path + n, e->value);
    }
    path[n] = '\0';
    jstring result = (*env)->NewStringUTF(env, path);
    free(path);
    return result;
}
