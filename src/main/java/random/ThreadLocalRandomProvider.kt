/*
 * Backs RandomAdapter with the calling thread's ThreadLocalRandom, fetched again on every delegate
 * call instead of stored.
 */
package random

import app.random.RandomAdapter
import java.util.Random
import java.util.concurrent.ThreadLocalRandom

class ThreadLocalRandomProvider : RandomAdapter() {
    override fun delegate(): Random {
        return ThreadLocalRandom.current()
    }
}
