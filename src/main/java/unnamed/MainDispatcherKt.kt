package unnamed

val ASSERTIONS_ENABLED = true

/**
 * ASSERTIONS_ENABLED is the constant true, so this always returns a DiagnosticException and never
 * throws.
 */
fun diagnostic(e: Throwable? = null, s: String? = null): DiagnosticException =
    if (ASSERTIONS_ENABLED) DiagnosticException(e, s)
    else throw e ?: missingMainDispatcher()

fun Task.isDiagnostic(): Boolean = state is DiagnosticException

fun missingMainDispatcher(): Nothing =
    throw IllegalStateException(
        "Module with the Main dispatcher is missing. " +
                "Add dependency providing the Main dispatcher, e.g. 'kotlinx-coroutines-android' " +
                "and ensure it has the same version as 'kotlinx-coroutines-core'"
    )

/**
 * A failing factory yields a diagnostic Task instead of an exception; isDiagnostic detects it.
 */
fun createTask(factory: TaskFactory, factories: List<TaskFactory>): Task =
    try {
        factory.create(factories)
    } catch (e: Throwable) {
        diagnostic(e, factory.describe())
    }
