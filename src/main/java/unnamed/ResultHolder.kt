package unnamed

/**
 * This interface has no members. T only tags the held result type.
 */
public interface ResultHolder<T>
