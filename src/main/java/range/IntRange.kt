package range

public class IntRange(start: Int, endInclusive: Int) : IntProgression(start, endInclusive, 1) {

    /**
     * All empty ranges are equal whatever their bounds, so hashCode returns -1 for every one.
     */
    override fun equals(other: Any?): Boolean =
        other is IntRange && (isEmpty() && other.isEmpty() ||
                first == other.first && last == other.last)

    override fun hashCode(): Int =
        if (isEmpty()) -1 else (31 * first + last)

    override fun isEmpty(): Boolean =
        first > last


    public operator fun contains(value: Int): Boolean =
        first <= value && value <= last


    public val endInclusive: Int get() = last


    public val start: Int get() = first


    override fun toString(): String = "$first..$last"

    companion object {

        /**
         * 1..0 is empty because first exceeds last.
         */
        public val EMPTY: IntRange = IntRange(1, 0)
    }
}
