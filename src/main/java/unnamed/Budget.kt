package unnamed

import java.io.Serializable

abstract class Budget {

    abstract val size: Int

    abstract operator fun get(index: Int): Int

    /** Delegates every call to the default instance. */
    companion object : Budget(), Serializable {

        /**
         * Resolved once, when the companion is first initialized. Every size and get call reads
         * this instance.
         */
        private val defaultInstance = BudgetFactory.defaultBudget()

        override val size: Int
            get() = defaultInstance.size

        override fun get(index: Int): Int = defaultInstance[index]

    }

}
