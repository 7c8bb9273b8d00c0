package unnamed

import java.util.Random

abstract class RandomSourceBase: Budget() {
   abstract val random:Random
    override fun size(): Int = random.nextInt()

    /**
     * Result lies in 0 until bound; a bound below one makes nextInt throw.
     */
    override fun get(bound: Int): Int = random.nextInt(bound)
}
