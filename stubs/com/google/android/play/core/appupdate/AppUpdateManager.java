/* Stand-in for Google Play Core (not served here): the Play Store has no update and no review flow for this app, so the update check finds none and the review request fails. */
package com.google.android.play.core.appupdate;

import android.app.Activity;
import com.google.android.play.core.install.InstallStateUpdatedListener;
import com.google.android.play.core.tasks.Task;

public final class AppUpdateManager {
    /**
     * The listener is dropped here, unlike Play Core, so no install state ever arrives.
     */
    public void registerListener(InstallStateUpdatedListener listener) {
    }

    public void unregisterListener(InstallStateUpdatedListener listener) {
    }

    public Task<AppUpdateInfo> getAppUpdateInfo() {
        return new Task<>(new AppUpdateInfo(), true);
    }

    public boolean startUpdateFlowForResult(AppUpdateInfo info, int type, Activity activity, int requestCode) {
        return false;
    }

    public Task<Void> completeUpdate() {
        return new Task<>(null, false);
    }
}
