package app.random;

import kotlin.random.Random;

public abstract class RandomAdapter extends Random {

    /**
     * Called again on every draw, and every value comes from it.
     */
    public abstract java.util.Random delegate();

    @Override
    public int nextInt() {
        return delegate().nextInt();
    }

    /**
     * Returns 0 inclusive to max exclusive. It throws IllegalArgumentException when max is not
     * positive.
     */
    @Override
    public int c(int max) {
        return delegate().nextInt(max);
    }
}
