/*
 * Parcelable set of three optional snapshot strings, sd, ld and th, each defaulting to null.
 */
package tv.brid.domain

import android.os.Parcelable
import androidx.annotation.Keep
import kotlinx.parcelize.Parcelize

@Keep
@Parcelize
data class Snapshots(
    val sd: String? = null,
    val ld: String? = null,
    val th: String? = null
) : Parcelable
