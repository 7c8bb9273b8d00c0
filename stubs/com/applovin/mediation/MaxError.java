// Stand-in for AppLovin MAX (not served): called members only; no ad is ever shown.
package com.applovin.mediation;

public class MaxError {
    private final int code;
    private final String message;

    public MaxError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() { return code; }
    public String getMessage() { return message; }

    /** The only answer of this stand-in to a load. */
    public static MaxError noFill() {
        return new MaxError(204, "No Fill");
    }
}
