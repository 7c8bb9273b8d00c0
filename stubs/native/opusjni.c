/* Stand-in for com.github.obbelio.opusjni.Opus: each encode turns one frame of interleaved 16-bit
 * PCM (2.5 to 60 ms) into one Opus packet with Debian's libopus; the caller puts the packets in Ogg. */
#include <stdint.h>
#include <opus/opus.h>
#include "jnibytes.h"

typedef struct {
    OpusEncoder *encoder;
    int channels;
} OpusState;

JNIEXPORT void JNICALL Java_com_github_obbelio_opusjni_Opus_open(JNIEnv *env, jobject self, jint rate, jint channels, jint bitrate) {
    int error;
    OpusState *s = calloc(1, sizeof(OpusState));
    s->encoder = opus_encoder_create(rate, channels, OPUS_APPLICATION_VOIP, &error);
    if (error != OPUS_OK) {
        free(s);
        throw_error(env, opus_strerror(error));
        return;
    }
    s->channels = channels;
    opus_encoder_ctl(s->encoder, OPUS_SET_BITRATE(bitrate));
    set_handle(env, self, s);
}

JNIEXPORT jbyteArray JNICALL Java_com_github_obbelio_opusjni_Opus_encode(JNIEnv *env, jobject self, jshortArray buf, jint offset, jint len) {
    OpusState *s = get_handle(env, self);
    if (s == NULL)
        return NULL;
    unsigned char packet[4000];
    jshort *pcm = (*env)->GetShortArrayElements(env, buf, NULL);
    int n = opus_encode(s->encoder, pcm + offset, len / s->channels, packet, sizeof packet);
    (*env)->ReleaseShortArrayElements(env, buf, pcm, JNI_ABORT);
    if (n < 0) {
        throw_error(env, opus_strerror(n));
        return NULL;
    }
    return to_array(env, packet, n);
}

JNIEXPORT void JNICALL Java_com_github_obbelio_opusjni_Opus_close(JNIEnv *env, jobject self) {
    OpusState *s = get_handle(env, self);
    if (s == NULL)
        return;
    opus_encoder_destroy(s->encoder);
    free(s);
    set_handle(env, self, NULL);
}
