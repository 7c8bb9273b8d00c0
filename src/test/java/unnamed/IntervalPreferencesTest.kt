package unnamed

import org.robolectric.RuntimeEnvironment
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class IntervalPreferencesTest {
    @Test
    fun interstitialCountStartsAtOneAndIsKeptAcrossInstances() {
        val context = RuntimeEnvironment.getApplication()
        assertEquals(1, IntervalPreferences.create(context).interval)
        IntervalPreferences.create(context).interval = 3
        ShadowLooper.idleMainLooper()
        assertEquals(3, IntervalPreferences(context).interval)
    }
}
