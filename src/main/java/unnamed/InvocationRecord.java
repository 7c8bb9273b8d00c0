package unnamed;

import com.google.android.gms.common.internal.MethodInvocation;

/**
 * Immutable record of one invocation. Every field is final and set only in the constructor.
 */
public final class InvocationRecord {
    public final MethodInvocation invocation;
    public final int attempt;
    public final long timestampMillis;
    public final int sequenceNumber;

    public InvocationRecord(MethodInvocation invocation, int attempt, long timestampMillis, int sequenceNumber) {
        this.invocation = invocation;
        this.attempt = attempt;
        this.timestampMillis = timestampMillis;
        this.sequenceNumber = sequenceNumber;
    }
}
