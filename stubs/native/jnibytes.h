/* Stand-in support for the Vorbis, Lame and Opus JNI wrappers (com.github.obbelio.*): the
 * published libraries are Android-only, so these small libraries hand the work on to Debian's
 * libvorbisenc, libmp3lame and libopus. This header keeps the native handle and grows byte output. */
#include <jni.h>
#include <stdlib.h>
#include <string.h>

typedef struct {
    unsigned char *data;
    size_t len, cap;
} Bytes;

static void bytes_add(Bytes *b, const void *p, size_t n) {
    if (b->len + n > b->cap) {
        b->cap = (b->len + n) * 2;
        b->data = realloc(b->data, b->cap);
    }
    memcpy(b->data + b->len, p, n);
    b->len += n;
}

static jbyteArray to_array(JNIEnv *env, const void *data, size_t len) {
    jbyteArray a = (*env)->NewByteArray(env, (jsize) len);
    (*env)->SetByteArrayRegion(env, a, 0, (jsize) len, (const jbyte *) data);
    return a;
}

/* Returns the bytes as a Java array and empties the buffer. */
static jbyteArray bytes_take(JNIEnv *env, Bytes *b) {
    jbyteArray a = to_array(env, b->data, b->len);
    b->len = 0;
    return a;
}

static jfieldID handle_field(JNIEnv *env, jobject self) {
    return (*env)->GetFieldID(env, (*env)->GetObjectClass(env, self), "handle", "J");
}

static void *get_handle(JNIEnv *env, jobject self) {
    void *h = (void *) (intptr_t) (*env)->GetLongField(env, self, handle_field(env, self));
    if (h == NULL)
        (*env)->ThrowNew(env, (*env)->FindClass(env, "java/lang/IllegalStateException"), "not open");
    return h;
}

static void set_handle(JNIEnv *env, jobject self, void *h) {
    (*env)->SetLongField(env, self, handle_field(env, self), (jlong) (intptr_t) h);
}

static void throw_error(JNIEnv *env, const char *message) {
    (*env)->ThrowNew(env, (*env)->FindClass(env, "java/lang/RuntimeException"), message);
}
