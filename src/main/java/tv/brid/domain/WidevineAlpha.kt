/*
 * Plain data holder for an optional serverURL and integer priority.
 */
package tv.brid.domain

import androidx.annotation.Keep

@Keep
data class WidevineAlpha(
    val serverURL: String? = null,
    val priority: Int? = null
)
