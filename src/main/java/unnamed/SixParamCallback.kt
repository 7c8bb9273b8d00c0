package unnamed

import kotlin.Function as BaseFunction

/**
 * Six type parameters, no members of its own; only R reaches BaseFunction.
 */
interface SixParamCallback<P1, P2, P3, P4, P5, R> : BaseFunction<R>{ }
