// Stand-in for Facebook Audience Network (not served): called members only; no ad is ever shown.
package com.facebook.ads;

public enum AdSize {
    BANNER_HEIGHT_50, BANNER_HEIGHT_90, RECTANGLE_HEIGHT_250
}
