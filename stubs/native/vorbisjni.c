/* Stand-in for com.github.obbelio.vorbisjni.Vorbis: encodes interleaved 16-bit PCM with Debian's
 * libvorbisenc into an Ogg Vorbis stream. The headers come with the first encode; encode with
 * len 0 ends the stream and returns its last pages. */
#include <stdint.h>
#include <vorbis/vorbisenc.h>
#include "jnibytes.h"

typedef struct {
    vorbis_info vi;
    vorbis_comment vc;
    vorbis_dsp_state vd;
    vorbis_block vb;
    ogg_stream_state os;
    int channels;
    Bytes out;
} VorbisState;

static void add_pages(VorbisState *s, int flush) {
    ogg_page page;
    while (flush ? ogg_stream_flush(&s->os, &page) : ogg_stream_pageout(&s->os, &page)) {
        bytes_add(&s->out, page.header, page.header_len);
        bytes_add(&s->out, page.body, page.body_len);
    }
}

JNIEXPORT void JNICALL Java_com_github_obbelio_vorbisjni_Vorbis_open(JNIEnv *env, jobject self, jint rate, jint channels, jfloat quality) {
    VorbisState *s = calloc(1, sizeof(VorbisState));
    vorbis_info_init(&s->vi);
    if (vorbis_encode_init_vbr(&s->vi, channels, rate, quality) != 0) {
        vorbis_info_clear(&s->vi);
        free(s);
        throw_error(env, "vorbis: unsupported rate, channels or quality");
        return;
    }
    s->channels = channels;
    vorbis_comment_init(&s->vc);
    vorbis_analysis_init(&s->vd, &s->vi);
    vorbis_block_init(&s->vd, &s->vb);
    ogg_stream_init(&s->os, rand());
    ogg_packet header, comments, codebooks;
    vorbis_analysis_headerout(&s->vd, &s->vc, &header, &comments, &codebooks);
    ogg_stream_packetin(&s->os, &header);
    ogg_stream_packetin(&s->os, &comments);
    ogg_stream_packetin(&s->os, &codebooks);
    add_pages(s, 1);
    set_handle(env, self, s);
}

JNIEXPORT jbyteArray JNICALL Java_com_github_obbelio_vorbisjni_Vorbis_encode(JNIEnv *env, jobject self, jshortArray buf, jint offset, jint len) {
    VorbisState *s = get_handle(env, self);
    if (s == NULL)
        return NULL;
    int frames = len / s->channels;
    if (frames > 0) {
        jshort *pcm = (*env)->GetShortArrayElements(env, buf, NULL);
        float **in = vorbis_analysis_buffer(&s->vd, frames);
        for (int i = 0; i < frames; i++)
            for (int c = 0; c < s->channels; c++)
                in[c][i] = pcm[offset + i * s->channels + c] / 32768.0f;
        (*env)->ReleaseShortArrayElements(env, buf, pcm, JNI_ABORT);
    }
    vorbis_analysis_wrote(&s->vd, frames);
    ogg_packet packet;
    while (vorbis_analysis_blockout(&s->vd, &s->vb) == 1) {
        vorbis_analysis(&s->vb, NULL);
        vorbis_bitrate_addblock(&s->vb);
        while (vorbis_bitrate_flushpacket(&s->vd, &packet)) {
            ogg_stream_packetin(&s->os, &packet);
            add_pages(s, packet.e_o_s);
        }
    }
    return bytes_take(env, &s->out);
}

JNIEXPORT void JNICALL Java_com_github_obbelio_vorbisjni_Vorbis_close(JNIEnv *env, jobject self) {
    VorbisState *s = get_handle(env, self);
    if (s == NULL)
        return;
    ogg_stream_clear(&s->os);
    vorbis_block_clear(&s->vb);
    vorbis_dsp_clear(&s->vd);
    vorbis_comment_clear(&s->vc);
    vorbis_info_clear(&s->vi);
    free(s->out.data);
    free(s);
    set_handle(env, self, NULL);
}
