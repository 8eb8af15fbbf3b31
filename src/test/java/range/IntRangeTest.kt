/*
 * Checks that IntRange includes both of its ends, so 2 to 5 gives four values, and that a reversed
 * range such as 9 to 3 is empty and equals IntRange.EMPTY.
 */
package range

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class IntRangeTest {
    @Test
    fun iteratesItsBoundsAndEmptyRangesAreEqual() {
        val range = IntRange(2, 5)
        assertEquals(listOf(2, 3, 4, 5), range.toList())
        assertTrue(5 in range)
        assertFalse(6 in range)
        assertEquals(IntRange.EMPTY, IntRange(9, 3))
        assertEquals(emptyList<Int>(), IntRange(9, 3).toList())
    }
}
