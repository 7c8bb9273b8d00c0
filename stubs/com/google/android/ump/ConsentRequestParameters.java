// Stand-in for Google User Messaging Platform (UMP) (not served): called members only; no ad is ever shown.
package com.google.android.ump;

public class ConsentRequestParameters {
    public static class Builder {
        /**
         * The flag is ignored here.
         */
        public Builder setTagForUnderAgeOfConsent(boolean underAge) { return this; }
        public ConsentRequestParameters build() { return new ConsentRequestParameters(); }
    }
}
