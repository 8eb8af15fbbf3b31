/*
 * Groups auction-wide settings from JSON: cache, price granularity, prebid timeout, user sync and
 * consent management.
 */
package tv.brid.sdk.brid_network.domain

import android.os.Parcelable
import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

@Parcelize
@Keep
data class GlobalConfig(
    @SerializedName("cache")
    val cache: Cache,
    @SerializedName("priceGranularity")
    val priceGranularity: String,
    @SerializedName("prebid_timeout")
    val prebidTimeout: Int,
    @SerializedName("userSync")
    val userSync: UserSync,
    @SerializedName("consentManagement")
    val consentManagement: ConsentManagement
):Parcelable
