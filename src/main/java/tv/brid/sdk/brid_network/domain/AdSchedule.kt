/*
 * Ad schedule mapped by Gson from the JSON keys data, preroll, midroll and postroll, and made
 * Parcelable by Parcelize.
 */
package tv.brid.sdk.brid_network.domain

import android.os.Parcelable
import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

@Keep
@Parcelize
data class AdSchedule(
    @SerializedName("data")
    val data: Data? = null,
    @SerializedName("preroll")
    val prerolls: List<AdSlot>? = null,
    @SerializedName("midroll")
    val midrolls: List<AdSlot>? = null,
    @SerializedName("postroll")
    val postrolls: List<AdSlot>? = null
) : Parcelable
