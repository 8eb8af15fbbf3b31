/*
 * Immutable pair of optional id and name, made Parcelable by the Parcelize-generated code; both
 * default to null.
 */
package tv.brid.domain

import android.os.Parcelable
import androidx.annotation.Keep
import kotlinx.parcelize.Parcelize

@Keep
@Parcelize
data class Channel(
    val id: Int? = null,
    val name: String? = null
) : Parcelable
