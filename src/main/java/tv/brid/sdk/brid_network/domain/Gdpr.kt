/*
 * Carries consent settings read from JSON: the consent API name, a timeout and whether auctions
 * may run without consent.
 */
package tv.brid.sdk.brid_network.domain

import android.os.Parcelable
import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

/**
 * The timeout is kept as the raw JSON string, not as a number.
 */
@Parcelize
@Keep
data class Gdpr(
    @SerializedName("cmpApi")
    val cmpApi: String,
    @SerializedName("timeout")
    val timeout: String,
    @SerializedName("allowAuctionWithoutConsent")
    val allowAuctionWithoutConsent: Boolean
): Parcelable
