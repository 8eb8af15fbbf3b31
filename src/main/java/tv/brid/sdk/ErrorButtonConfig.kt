/*
 * Holds an error button's label, rounding flag and click action.
 */
package tv.brid.sdk

import androidx.annotation.Keep

@Keep
data class ErrorButtonConfig(val isRounded: Boolean = true, val btnText: String, val action: () -> Unit)
