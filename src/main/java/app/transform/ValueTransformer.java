package app.transform;

/**
 * Transforms a value obtained through a {@link ValueSupplier}.
 */
public interface ValueTransformer {

    /**
     * Takes the supplier, not the value; whether supply() is called is up to the implementation.
     */
    Object transform(ValueSupplier supplier);

    /** Supplies the value a transformation operates on. */
    interface ValueSupplier {
        Object supply();
    }
}
