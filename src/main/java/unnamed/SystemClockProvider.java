package unnamed;

/**
 * One shared instance, created on the first getInstance call. It reports wall-clock milliseconds.
 */
public class SystemClockProvider implements TimeSource{
    public static SystemClockProvider instance;
    public static SystemClockProvider getInstance(){
        if(instance==null){
            instance=new SystemClockProvider();
        }
        return instance;
    }

    @Override
    public long currentTimeMillis() {
        return System.currentTimeMillis();
    }
}
