package unnamed;

import android.content.Context;

import java.util.Collections;
import java.util.Set;

public class TransportRuntime implements EventSender {

    /**
     * Volatile so the double-checked null test in initialize sees a fully built component.
     */
    public static volatile RuntimeComponent runtime = null;
    public final Clock monotonicClock;
    public final Clock wallClock;
    public final EventScheduler eventStore;
    public final TransportConfig transportConfig;

    public TransportRuntime(Clock monotonicClock, Clock wallClock, EventScheduler eventStore, TransportConfig transportConfig, StartupScheduler scheduler) {
        this.monotonicClock = monotonicClock;
        this.wallClock = wallClock;
        this.eventStore = eventStore;
        this.transportConfig = transportConfig;
        // Scheduling is requested as soon as the runtime is constructed.
        scheduler.ensureScheduled();
    }

    /**
     * Throws until initialize has run once.
     */
    public static TransportRuntime getInstance() {
        RuntimeComponent runtime = TransportRuntime.runtime;
        if (runtime == null) {
            throw new IllegalStateException("Not initialized!");
        }
        return runtime.getRuntime();
    }

    public static Set<PayloadEncoding> getSupportedEncodings(Destination backend) {
        // Destinations that do not declare encodings get the single "proto" encoding. Declared
        // sets are returned as read-only views.
        return backend instanceof EncodedDestination ? Collections.unmodifiableSet(((EncodedDestination) backend).getSupportedEncodings()) : Collections.singleton(PayloadEncoding.of("proto"));
    }

    /**
     * Only the first context builds the runtime. Later calls do nothing.
     */
    public static void initialize(Context context) {
        if (TransportRuntime.runtime == null) {
            Class<TransportRuntime> cls = TransportRuntime.class;
            synchronized (cls) {
                if (TransportRuntime.runtime == null) {
                    TransportRuntime.runtime = RuntimeComponents.builder().setContext(context).build();
                }
            }
        }
    }

    @Override
    public void send(SendRequest request, ScheduleCallback callback) {
        // The store is given the priority from the request's input before scheduling.
        this.eventStore.schedule(request.getStore().withPriority(request.getInput().getPriority()), this.buildEvent(request), callback);
    }

    /**
     * Both clock times are taken when the event is built, not when it is sent.
     */
    public final EventRecord buildEvent(SendRequest request) {
        return EventRecord.builder()
                .setMonotonicTime(this.monotonicClock.getTime())
                .setWallTime(this.wallClock.getTime())
                .setName(request.getName())
                .setPayload(new PayloadData(request.getPayload(), request.encodeBytes()))
                .setCode(request.getInput().getCode())
                .build();
    }

    public TransportConfig getTransportConfig() {
        return this.transportConfig;
    }

    public TransportSource createRequest(Destination backend) {
        return new TransportSourceImpl(getSupportedEncodings(backend), RouteContext.builder().setBackendName(backend.getName()).setExtras(backend.getExtras()).build(), this);
    }
}
