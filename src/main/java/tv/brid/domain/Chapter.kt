/*
 * Parcelable pair of nullable strings t and n, each defaulting to null so callers can set either
 * alone.
 */
package tv.brid.domain

import android.os.Parcelable
import androidx.annotation.Keep
import kotlinx.parcelize.Parcelize

@Keep
@Parcelize
data class Chapter(
    val t: String? = null,
    val n: String? = null
) : Parcelable
