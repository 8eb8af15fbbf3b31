/*
 * Carries prebid settings read from JSON, with each snake_case key mapped to a property by its
 * SerializedName, and can be passed between Android components as a Parcelable.
 */
package tv.brid.sdk.brid_network.domain

import android.os.Parcelable

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

import kotlinx.parcelize.Parcelize

/**
 * Keep stops code shrinking from renaming these fields, which Gson finds by reflection.
 */
@Keep
@Parcelize
data class PrebidData(
    @SerializedName("id")
    val id: Int,
    @SerializedName("prebid_variable")
    val prebidVariable: String,
    @SerializedName("js_file")
    val jsFile: String,
    @SerializedName("sellers_file")
    val sellersFile: String,
    @SerializedName("use_dfp")
    val useDfp: Boolean,
    @SerializedName("mediation_layer")
    val mediationLayer: Int,
    @SerializedName("global_config")
    val globalConfig: GlobalConfig,
    @SerializedName("bidder_settings")
    val bidderSettings: String?,
    @SerializedName("mobile")
    val mobile: MobilePrebid?
) : Parcelable
