/*
 * Parcelable midroll settings: cue points held as one unparsed string, plus an ad time type.
 */
package tv.brid.sdk.brid_network.domain

import android.os.Parcelable
import androidx.annotation.Keep
import kotlinx.parcelize.Parcelize

@Keep
@Parcelize
data class MidrollData(
    val cuepoints: String,
    val adTimeType: String
):Parcelable
