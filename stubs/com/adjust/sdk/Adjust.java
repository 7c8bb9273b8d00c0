// Stand-in for the Adjust attribution SDK (not served): called members only; no ad is ever shown.
package com.adjust.sdk;

/** Nothing is sent anywhere: the last tracked revenue is only kept. */
public class Adjust {
    private static AdjustConfig config;
    private static AdjustAdRevenue lastRevenue;

    public static void onCreate(AdjustConfig adjustConfig) { config = adjustConfig; }
    /**
     * Empty; Adjust's own onResume tracks a session here.
     */
    public static void onResume() {}
    public static void onPause() {}
    public static void trackAdRevenue(AdjustAdRevenue revenue) { lastRevenue = revenue; }
}
