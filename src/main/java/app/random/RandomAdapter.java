package app.random;

import kotlin.random.Random;

public abstract class RandomAdapter extends Random {

    /**
     * Called again on every draw, and every value comes from it.
     */
    public abstract java.util.Random delegate();

    /**
     * The upper bitCount bits of a delegate int; 0 when bitCount is 0.
     */
    @Override
    public int nextBits(int bitCount) {
        return (delegate().nextInt() >>> (32 - bitCount)) & (-bitCount >> 31);
    }

    @Override
    public int nextInt() {
        return delegate().nextInt();
    }

    /**
     * Returns 0 inclusive to max exclusive. It throws IllegalArgumentException when max is not
     * positive.
     */
    @Override
    public int nextInt(int max) {
        return delegate().nextInt(max);
    }
}
