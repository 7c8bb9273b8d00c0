package unnamed;

/**
 * Each method has an empty body, so calling any of them has no effect on the listener or its
 * arguments.
 */
public final class AnalyticsEvents {
   public static void onDroppedFrames(com.applovin.exoplayer2.m.n listener, int count, long time) {
   }

   public static void onBitrateEstimate(com.applovin.exoplayer2.m.n listener, long time, int count) {
   }

   public static void onDecoderDisabled(com.applovin.exoplayer2.m.n listener, com.applovin.exoplayer2.c.e counters) {
   }

   public static void onVideoSize(com.applovin.exoplayer2.m.n listener, com.applovin.exoplayer2.m.o size) {
   }

   public static void onDecoderInputFormatChanged(com.applovin.exoplayer2.m.n listener, com.applovin.exoplayer2.v format, com.applovin.exoplayer2.c.h evaluation) {
   }

   public static void onError(com.applovin.exoplayer2.m.n listener, Exception error) {
   }

   public static void onRenderedFirstFrame(com.applovin.exoplayer2.m.n listener, Object output, long time) {
   }

   public static void onDecoderReleased(com.applovin.exoplayer2.m.n listener, String name) {
   }

   public static void onDecoderInitialized(com.applovin.exoplayer2.m.n listener, String name, long time, long duration) {
   }

   @Deprecated
   public static void onInputFormatChanged(com.applovin.exoplayer2.m.n listener, com.applovin.exoplayer2.v format) {
   }

   public static void onDecoderEnabled(com.applovin.exoplayer2.m.n listener, com.applovin.exoplayer2.c.e counters) {
   }
}
