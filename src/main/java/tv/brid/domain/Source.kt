/*
 * Holds optional source strings, one per named field plus streaming and dash, as a Parcelable
 * value.
 */
package tv.brid.domain

import android.os.Parcelable
import androidx.annotation.Keep
import kotlinx.parcelize.Parcelize

@Keep
@Parcelize
data class Source(
    val ld: String? = null,
    val sd: String? = null,
    val hsd: String? = null,
    val hd: String? = null,
    val fhd: String? = null,
    val streaming: String? = null,
    val dash: String? = null
) : Parcelable
