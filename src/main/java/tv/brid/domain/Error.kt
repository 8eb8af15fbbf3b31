/*
 * Parcelable holder for the nullable strings m and type, each defaulting to null.
 */
package tv.brid.domain

import android.os.Parcelable
import androidx.annotation.Keep
import kotlinx.parcelize.Parcelize

@Keep
@Parcelize
data class Error(
    val m: String? = null,
    val type: String? = null
) : Parcelable
