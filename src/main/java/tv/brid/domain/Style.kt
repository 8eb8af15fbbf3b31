/*
 * Parcelable value pairing a style id and name with its skinClass.
 */
package tv.brid.domain

import android.os.Parcelable
import androidx.annotation.Keep
import kotlinx.parcelize.Parcelize

@Keep
@Parcelize
data class Style(
    val id: Int,
    val name: String,
    val skinClass: String
) : Parcelable
