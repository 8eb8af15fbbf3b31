/*
 * Parcelable bid pairing a bidder name with its BidParams, mapped by Gson from the JSON keys
 * bidder and params.
 */
package tv.brid.sdk.brid_network.domain

import android.os.Parcelable
import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

@Keep
@Parcelize
data class Bid(
    @SerializedName("bidder")
    val bidder: String,
    @SerializedName("params")
    val params: BidParams
) : Parcelable
