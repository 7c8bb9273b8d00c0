// Stand-in for IronSource (not served): called members only; no ad is ever shown.
package com.ironsource.mediationsdk.logger;

public class IronSourceError {
    private final int errorCode;
    private final String errorMessage;

    public IronSourceError(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public int getErrorCode() { return errorCode; }
    public String getErrorMessage() { return errorMessage; }

    /** The only answer of this stand-in to a load or show. */
    public static IronSourceError noFill() {
        return new IronSourceError(509, "No ads to show");
    }
}
