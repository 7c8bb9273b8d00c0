// Stand-in for IronSource (not served): called members only; no ad is ever shown.
package com.ironsource.mediationsdk.sdk;

public interface InitializationListener {
    void onInitializationComplete();
}
