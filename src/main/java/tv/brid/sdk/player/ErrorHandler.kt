package tv.brid.sdk.player

/**
 * Contract for showing an error view with a retry action and removing it again.
 */
interface ErrorHandler {
    fun dismissHandler()
    /**
     * A null errorMessage lets the implementation pick its own default text.
     */
    fun handleError(errorMessage: String? = null, action: ()-> Unit)
}
