package unnamed;

public class EventLogFacade {
    public static AnalyticsLogger instance;

    /**
     * Synchronized so concurrent first calls create only one logger; later calls return that same
     * instance.
     */
    public static synchronized AnalyticsLogger getInstance() {
        if (instance == null) {
            instance = new AnalyticsLogger();
        }
        return instance;
    }


    public static void addEvent(AnalyticsEvent event) {
        getInstance().addEvent(event);
    }

    public static void flush() {
        getInstance().flush();
    }

    public static void start() {
        getInstance().start();
    }

    public static void setConfig(AnalyticsPayload config) {
        getInstance().setConfig(config);
    }
}
