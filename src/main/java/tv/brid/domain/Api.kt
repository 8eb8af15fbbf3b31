package tv.brid.domain

import android.os.Parcelable
import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize
import tv.brid.sdk.brid_network.domain.AdSchedule

/**
 * The root of every services response: a player's configuration with its videos, or an error.
 */
@Keep
@Parcelize
data class Api(
    @SerializedName("Player")
    val player: Player? = null,
    @SerializedName("Partner")
    val partner: Partner? = null,
    @SerializedName("Playlist")
    val playlist: Playlist? = null,
    @SerializedName("Video")
    val video: List<Video>? = null,
    @SerializedName("Related")
    val related: List<Video>? = null,
    @SerializedName("AdSchedule")
    val adSchedule: AdSchedule? = null,
    @SerializedName("Skin")
    val skin: Skin? = null,
    val error: Error? = null
) : Parcelable
