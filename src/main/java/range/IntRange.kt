/*
 * Closed range of integers with step 1 that reads its bounds from a standard IntProgression and
 * iterates over it.
 */
package range

public class IntRange(start: Int, endInclusive: Int) : Iterable<Int>, ClosedRange<Int> {

    // IntProgression's constructor is internal to the standard library: the range iterates over
    // the progression its public factory builds.
    private val progression: IntProgression = IntProgression.fromClosedRange(start, endInclusive, 1)

    public val first: Int get() = progression.first

    public val last: Int get() = progression.last

    override fun iterator(): IntIterator = progression.iterator()

    /**
     * Empty ranges are all equal whatever their bounds: IntRange(5, 2) equals EMPTY, since both
     * have first greater than last.
     */
    override fun equals(other: Any?): Boolean =
        other is IntRange && (isEmpty() && other.isEmpty() ||
                first == other.first && last == other.last)

    /**
     * All empty ranges hash to -1 to match equals; 2..4 hashes to 31 * 2 + 4 = 66.
     */
    override fun hashCode(): Int =
        if (isEmpty()) -1 else (31 * first + last)

    override fun isEmpty(): Boolean =
        first > last


    override operator fun contains(value: Int): Boolean =
        first <= value && value <= last


    override val endInclusive: Int get() = last


    override val start: Int get() = first


    override fun toString(): String = "$first..$last"

    companion object {

        /**
         * Bounds 1 and 0 make first exceed last, so isEmpty is true and contains is false for
         * every value.
         */
        public val EMPTY: IntRange = IntRange(1, 0)
    }
}
