package app.init;

/**
 * Shared flag constants.
 */
public abstract class Flags {

    /*** Default flag value: disabled. */
    public static final Boolean DEFAULT_ENABLED= Boolean.FALSE;

}
