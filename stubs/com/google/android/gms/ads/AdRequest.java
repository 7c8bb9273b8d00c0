// Stand-in for Google Mobile Ads (not served): called members only; no ad is ever shown.
package com.google.android.gms.ads;

public class AdRequest {
    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
