// Stand-in for AppLovin MAX (not served): called members only; no ad is ever shown.
package com.applovin.mediation;

public interface MaxAd {
    double getRevenue();
    String getNetworkName();
    String getAdUnitId();
    String getPlacement();
}
