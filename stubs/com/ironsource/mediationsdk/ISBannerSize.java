// Stand-in for IronSource (not served): called members only; no ad is ever shown.
package com.ironsource.mediationsdk;

public class ISBannerSize {
    public static final ISBannerSize BANNER = new ISBannerSize("BANNER");
    public static final ISBannerSize SMART = new ISBannerSize("SMART");
    public static final ISBannerSize RECTANGLE = new ISBannerSize("RECTANGLE");
    public static final ISBannerSize LARGE = new ISBannerSize("LARGE");

    private final String description;

    /**
     * Private here, unlike IronSource, whose size can also take a custom width and height.
     */
    private ISBannerSize(String description) {
        this.description = description;
    }
}
