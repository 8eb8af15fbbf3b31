/*
 * Parcelable skin settings in which id and settings_id are required, while each player control
 * name, such as PlayToggle or Rewind, maps to an optional string and volumeFloat is an optional
 * flag, all defaulting to null.
 */
package tv.brid.domain

import android.os.Parcelable
import androidx.annotation.Keep
import kotlinx.parcelize.Parcelize

@Keep
@Parcelize
data class Skin(
    val id: Int,
    val settings_id: Int,
    val PlayToggle: String? = null,
    val Pause: String? = null,
    val FullscreenToggle: String? = null,
    val FullscreenOff: String? = null,
    val MuteToggle: String? = null,
    val Muted: String? = null,
    val OpenShare: String? = null,
    val OpenPlaylist: String? = null,
    val Next: String? = null,
    val Previous: String? = null,
    val Rewind: String? = null,
    val Repeat: String? = null,
    val volumeFloat: Boolean? = null,
) : Parcelable
