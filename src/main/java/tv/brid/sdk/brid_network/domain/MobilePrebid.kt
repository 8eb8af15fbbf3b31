/*
 * Bundles an iu string, a Bid list and a nested MediaTypes, read from JSON keys iu, bids and
 * media_types, into one Parcelable.
 */
package tv.brid.sdk.brid_network.domain

import android.os.Parcelable
import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

@Keep
@Parcelize
data class MobilePrebid(
    @SerializedName("iu") val iu: String,
    @SerializedName("bids") val bids: List<Bid>,
    @SerializedName("media_types") val mediaTypes: MediaTypes
): Parcelable
