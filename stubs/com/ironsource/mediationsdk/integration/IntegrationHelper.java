// Stand-in for IronSource (not served): called members only; no ad is ever shown.
package com.ironsource.mediationsdk.integration;

import android.app.Activity;

public class IntegrationHelper {
    /**
     * Empty here, where IronSource logs the integration check.
     */
    public static void validateIntegration(Activity activity) {}
}
