package support;

/**
 * Argument checks.
 */
public final class Checks {

    private Checks() { }

    /** Throws IllegalArgumentException with the message when value is null. */
    public static void notNull(Object value, String message) {
        if (value == null) {
            throw new IllegalArgumentException(message);
        }
    }
}
