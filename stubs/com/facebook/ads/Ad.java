// Stand-in for Facebook Audience Network (not served): called members only; no ad is ever shown.
package com.facebook.ads;

public interface Ad {
    boolean isAdLoaded();
    void destroy();
}
