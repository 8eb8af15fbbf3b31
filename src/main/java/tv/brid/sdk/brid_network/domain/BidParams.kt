/*
 * Holds bid parameters that Gson reads from JSON, with each property bound to an explicit key. The
 * class is Parcelable, so instances can be passed through Android bundles and intents.
 */
package tv.brid.sdk.brid_network.domain

import android.os.Parcelable
import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

/**
 * Every property is nullable, so a key missing from the JSON leaves null. The JSON key kadfloor
 * fills kadFloor, and floors mix Int and String types.
 */
@Keep
@Parcelize
data class BidParams(
    @SerializedName("unit")
    val unit: String?,
    @SerializedName("delDomain")
    val delDomain: String?,
    @SerializedName("customFloor")
    val customFloor: Int?,
    @SerializedName("publisherId")
    val publisherId: String?,
    @SerializedName("adSlot")
    val adSlot: String?,
    @SerializedName("kadfloor")
    val kadFloor: String?,
    @SerializedName("accountId")
    val accountId: Int?,
    @SerializedName("siteId")
    val siteId: Int?,
    @SerializedName("zoneId")
    val zoneId: Int?,
    @SerializedName("floor")
    val floor: Int?,
    @SerializedName("video")
    val video: Video?,
    @SerializedName("placementId")
    val placementId: String?,
): Parcelable
