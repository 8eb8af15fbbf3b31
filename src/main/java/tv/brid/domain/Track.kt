/*
 * Track with optional kind, src and languages, each defaulting to null.
 */
package tv.brid.domain

import android.os.Parcelable
import androidx.annotation.Keep
import kotlinx.parcelize.Parcelize

@Keep
@Parcelize
data class Track(
    val kind: String? = null,
    val src: String? = null,
    val languages: List<Language>? = null
) : Parcelable
