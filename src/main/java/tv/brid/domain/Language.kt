/*
 * Parcelable entry of nullable src, lang and label strings, all defaulting to null so any subset
 * works.
 */
package tv.brid.domain

import android.os.Parcelable
import androidx.annotation.Keep
import kotlinx.parcelize.Parcelize

@Keep
@Parcelize
data class Language(
    val src: String? = null,
    val lang: String? = null,
    val label: String? = null
) : Parcelable
