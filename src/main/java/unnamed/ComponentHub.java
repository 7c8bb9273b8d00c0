package unnamed;

import android.content.Context;

public class ComponentHub {

    public static ComponentHub instance;
    public CacheHelper cacheHelper;
    public NetworkHelper networkHelper;
    public StorageHelper storageHelper;
    public LogHelper logHelper;
    public ComponentHub(Context context, ServiceLocator serviceLocator){
        // Helpers get the application context, so the singleton does not keep a shorter-lived
        // context alive.
        Context appContext=context.getApplicationContext();
        this.cacheHelper = new CacheHelper(appContext,serviceLocator);
        this.networkHelper = new NetworkHelper(appContext,serviceLocator);
        this.storageHelper=new StorageHelper(appContext,serviceLocator);
        this.logHelper = new LogHelper(appContext,serviceLocator);
    }

    /**
     * Only the first call's context and locator are used. Later arguments are ignored once the
     * instance exists.
     */
    public synchronized static ComponentHub getInstance(Context context,ServiceLocator serviceLocator){
        if(instance==null){
            instance=new ComponentHub(context,serviceLocator);
        }
        return instance;
    }

    public CacheHelper getCacheHelper() {
        return cacheHelper;
    }

    public NetworkHelper getNetworkHelper() {
        return networkHelper;
    }

    public StorageHelper getStorageHelper() {
        return storageHelper;
    }

    public LogHelper getLogHelper() {
        return logHelper;
    }
}
