/*
 * Data model for user-sync settings, parsed from JSON by Gson under the serialized names and
 * passed between Android components as a Parcelable, with filter settings and a list of user IDs.
 */
package tv.brid.sdk.brid_network.domain

import android.os.Parcelable

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

import kotlinx.parcelize.Parcelize

@Keep
@Parcelize
data class UserSync(
    @SerializedName("auctionDelay") val auctionDelay: Int,
    @SerializedName("syncDelay") val syncDelay: Int,
    @SerializedName("syncEnabled") val syncEnabled: Boolean,
    @SerializedName("syncsPerBidder") val syncsPerBidder: Int,
    @SerializedName("filterSettings") val filterSettings: FilterSettings,
    @SerializedName("userIds") val userIds: List<UserId>,
): Parcelable
