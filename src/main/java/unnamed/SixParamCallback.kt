package unnamed

/**
 * Six type parameters, no members of its own; only R reaches Function.
 */
interface SixParamCallback<P1, P2, P3, P4, P5, R> : Function<R>{ }
