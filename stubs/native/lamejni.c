/* Stand-in for com.github.obbelio.lamejni.Lame: encodes interleaved 16-bit PCM into MP3 frames with
 * Debian's libmp3lame; close returns the last frames. */
#include <stdint.h>
#include <lame/lame.h>
#include "jnibytes.h"

typedef struct {
    lame_global_flags *lame;
    int channels;
    Bytes out;
} LameState;

JNIEXPORT void JNICALL Java_com_github_obbelio_lamejni_Lame_open(JNIEnv *env, jobject self, jint rate, jint channels, jint mode, jint quality) {
    LameState *s = calloc(1, sizeof(LameState));
    s->lame = lame_init();
    s->channels = channels;
    lame_set_in_samplerate(s->lame, rate);
    lame_set_num_channels(s->lame, channels);
    lame_set_mode(s->lame, (MPEG_mode) mode);
    lame_set_quality(s->lame, quality);
    if (lame_init_params(s->lame) < 0) {
        lame_close(s->lame);
        free(s);
        throw_error(env, "lame: unsupported parameters");
        return;
    }
    set_handle(env, self, s);
}

JNIEXPORT jbyteArray JNICALL Java_com_github_obbelio_lamejni_Lame_encode(JNIEnv *env, jobject self, jshortArray buf, jint offset, jint len) {
    LameState *s = get_handle(env, self);
    if (s == NULL)
        return NULL;
    int frames = len / s->channels;
    int size = frames * 5 / 4 + 7200;
    unsigned char *mp3 = malloc(size);
    jshort *pcm = (*env)->GetShortArrayElements(env, buf, NULL);
    int n = s->channels == 1
            ? lame_encode_buffer(s->lame, pcm + offset, pcm + offset, frames, mp3, size)
            : lame_encode_buffer_interleaved(s->lame, pcm + offset, frames, mp3, size);
    (*env)->ReleaseShortArrayElements(env, buf, pcm, JNI_ABORT);
    if (n > 0)
        bytes_add(&s->out, mp3, n);
    free(mp3);
    if (n < 0) {
        throw_error(env, "lame: encoding failed");
        return NULL;
    }
    return bytes_take(env, &s->out);
}

JNIEXPORT jbyteArray JNICALL Java_com_github_obbelio_lamejni_Lame_close(JNIEnv *env, jobject self) {
    LameState *s = get_handle(env, self);
    if (s == NULL)
        return NULL;
    unsigned char mp3[7200];
    int n = lame_encode_flush(s->lame, mp3, sizeof mp3);
    if (n > 0)
        bytes_add(&s->out, mp3, n);
    jbyteArray last = bytes_take(env, &s->out);
    lame_close(s->lame);
    free(s->out.data);
    free(s);
    set_handle(env, self, NULL);
    return last;
}
