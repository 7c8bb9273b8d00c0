/* Stand-in for Google Play Core (not served here): the Play Store has no update and no review flow for this app, so the update check finds none and the review request fails. */
package com.google.android.play.core.install;

public interface InstallStateUpdatedListener {
    void onStateUpdate(InstallState state);
}
