/*
 * Pairs a user ID name with its Storage settings, and Parcelize can write the nested Storage
 * because it is Parcelable too.
 */
package tv.brid.sdk.brid_network.domain

import android.os.Parcelable

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

import kotlinx.parcelize.Parcelize

@Keep
@Parcelize
data class UserId(
    @SerializedName("name")
    val name: String,
    @SerializedName("storage")
    val storage: Storage
) : Parcelable
