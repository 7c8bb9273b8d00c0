/* Stand-in for Google Play Core (not served here): the Play Store has no update and no review flow for this app, so the update check finds none and the review request fails. */
package com.google.android.play.core.appupdate;

public final class AppUpdateInfo {
    /** UpdateAvailability.UPDATE_NOT_AVAILABLE */
    public int updateAvailability() {
        return 1;
    }

    public boolean isUpdateTypeAllowed(int type) {
        return false;
    }

    /** InstallStatus.UNKNOWN */
    public int installStatus() {
        return 0;
    }
}
