package random

import android.app.Application
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

// Under Robolectric: on the plain JVM, kotlin.random.Random's start-up reads android.os.Build from
// android-all and fails, which then breaks the Robolectric tests that run after it in the same JVM.
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ThreadLocalRandomProviderTest {
    @Test
    fun drawsStayWithinTheirBounds() {
        val random = ThreadLocalRandomProvider()
        repeat(200) {
            assertTrue(random.nextInt(5) in 0 until 5)
            assertTrue(random.nextInt(10, 12) in 10 until 12)
            assertTrue(random.nextBits(3) in 0 until 8)
        }
    }
}
