/*
 * Parcelable value holding an optional playlist name and paging numbers, each defaulting to null.
 */
package tv.brid.domain

import android.os.Parcelable
import androidx.annotation.Keep
import kotlinx.parcelize.Parcelize

@Keep
@Parcelize
data class Playlist(
    val items: Int? = null,
    val limit: Int? = null,
    val name: String? = null,
    val page: Int? = null
) : Parcelable
