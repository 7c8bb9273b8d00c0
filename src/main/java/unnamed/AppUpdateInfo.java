package unnamed;

import android.app.PendingIntent;

/**
 * Update state snapshot. All fields are final except the updateRequested flag.
 */
public class AppUpdateInfo {


    public final String packageName;
    public final int availabilityStatus;
    public final int installStatus;
    public final Integer availableVersionCode;
    public final int clientVersionStatus;
    public final long bytesDownloaded;
    public final long totalBytesToDownload;
    public final long updateStalenessDays;
    public final long maxStalenessDays;
    public final PendingIntent immediatePendingIntent;
    public final PendingIntent flexiblePendingIntent;
    public final PendingIntent immediateFallbackIntent;
    public final PendingIntent flexibleFallbackIntent;
    public final int updateAvailability;

    public boolean updateRequested=false;
    public AppUpdateInfo(String packageName,int appUpdateStatus,int updateAvailability,int installStatus,Integer availableVersionCode,int clientVersionStatus,long bytesDownloaded, long totalBytesToDownload, long updateStalenessDays, long maxStalenessDays, PendingIntent immediatePendingIntent, PendingIntent flexiblePendingIntent, PendingIntent immediateFallbackIntent, PendingIntent flexibleFallbackIntent){

        this.packageName=packageName;
        // appUpdateStatus is stored as availabilityStatus, which is separate from
        // updateAvailability.
        this.availabilityStatus=appUpdateStatus;
        this.updateAvailability=updateAvailability;
        this.installStatus=installStatus;
        this.availableVersionCode=availableVersionCode;
        this.clientVersionStatus=clientVersionStatus;
        this.bytesDownloaded=bytesDownloaded;
        this.totalBytesToDownload=totalBytesToDownload;
        this.updateStalenessDays=updateStalenessDays;
        this.maxStalenessDays=maxStalenessDays;
        this.immediatePendingIntent=immediatePendingIntent;
        this.flexiblePendingIntent=flexiblePendingIntent;
        this.immediateFallbackIntent=immediateFallbackIntent;
        this.flexibleFallbackIntent=flexibleFallbackIntent;
    }

    public static AppUpdateInfo create(String packageName, int appUpdateStatus, int updateAvailability, int installStatus, Integer availableVersionCode, int clientVersionStatus, long bytesDownloaded, long totalBytesToDownload, long updateStalenessDays, long maxStalenessDays, PendingIntent immediatePendingIntent, PendingIntent flexiblePendingIntent, PendingIntent immediateFallbackIntent, PendingIntent flexibleFallbackIntent){
        return new AppUpdateInfo(packageName,appUpdateStatus,updateAvailability,installStatus,availableVersionCode,clientVersionStatus,bytesDownloaded,totalBytesToDownload,updateStalenessDays,maxStalenessDays,immediatePendingIntent,flexiblePendingIntent,immediateFallbackIntent,flexibleFallbackIntent);
    }

    public int getInstallStatus() {
        return installStatus;
    }

    /**
     * Builds options from the type alone, then asks whether an intent exists for them.
     */
    public boolean isUpdateTypeAllowed(int updateType) {
        return getPendingIntent(UpdateOptions.of(updateType))!=null;
    }
    public boolean isUpdateAllowed(UpdateOptions appUpdateOptions){
        return getPendingIntent(appUpdateOptions)!=null;
    }

    /**
     * Type 0 maps to the flexible intents and type 1 to the immediate ones, and any other type
     * gives null. The primary intent wins. The fallback is returned only when isStalenessSatisfied
     * holds.
     */
    public final PendingIntent getPendingIntent(UpdateOptions appUpdateOptions){
        if (appUpdateOptions.getUpdateType() == 0) {
            if (flexiblePendingIntent != null) {
                return flexiblePendingIntent;
            }
            return isStalenessSatisfied(appUpdateOptions) ? flexibleFallbackIntent : null;
        }else if(appUpdateOptions.getUpdateType() == 1){
            if(immediatePendingIntent!=null){
                return immediatePendingIntent;
            }else{
                return isStalenessSatisfied(appUpdateOptions) ? immediateFallbackIntent : null;
            }
        }
        return null;
    }
    public final void markUpdateRequested(){
        updateRequested=true;
    }

    public final boolean isUpdateRequested(){
        return updateRequested;
    }

    /**
     * True only if the options allow a fallback and staleness is within the maximum. For example,
     * 3 days against a maximum of 7 passes and 8 against 7 fails.
     */
    public final boolean isStalenessSatisfied(UpdateOptions appUpdateOptions){
        return appUpdateOptions.isFallbackAllowed()&&this.updateStalenessDays<=this.maxStalenessDays;
    }

    public int getUpdateAvailability() {
        return updateAvailability;
    }
}
