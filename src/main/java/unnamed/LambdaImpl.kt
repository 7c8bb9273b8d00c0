package unnamed

import kotlin.jvm.internal.FunctionBase
import kotlin.jvm.internal.Reflection

/**
 * The arity-only constructor passes no completion, so toString renders a lambda.
 */
internal abstract class LambdaImpl(override val arity: Int, completion: jt<Any?>?) : kt(completion), FunctionBase<Any?> {
    public constructor(arity: Int): this(arity, null)

    override fun toString(): String =
        if (completion == null)
            Reflection.renderLambdaToString(this) // this is lambda
        else
            super.toString() // this is continuation
}
