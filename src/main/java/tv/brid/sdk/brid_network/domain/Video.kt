/*
 * Parcelable model holding the language value read from the JSON "language" key.
 */
package tv.brid.sdk.brid_network.domain

import android.os.Parcelable

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

import kotlinx.parcelize.Parcelize

@Keep
@Parcelize
data class Video(
    @SerializedName("language") val language: String,
) : Parcelable
