/*
 * Parcelable branding data whose four fields all default to null, so callers may set any subset.
 */
package tv.brid.sdk.brid_network.domain

import android.os.Parcelable
import androidx.annotation.Keep
import kotlinx.parcelize.Parcelize

@Keep
@Parcelize
data class Branding(
    val img: String? = null,
    val url: String? = null,
    val pos: Int? = null,
    val alt: String? = null
): Parcelable
