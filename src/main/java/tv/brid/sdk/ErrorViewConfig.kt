/*
 * Carries error-view settings, of which create reads only the icon and button config.
 */
package tv.brid.sdk

data class ErrorViewConfig(val backgroundColor: Int?, val backgroundImage: String? = null, val errorButtonConfig: ErrorButtonConfig? = null, val icon: Int? = null)
