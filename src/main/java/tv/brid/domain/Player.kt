/*
 * Declares four playback-mode string constants and a parcelable player configuration record whose
 * fields are all nullable and default to null, so an instance can be built from any subset of
 * values.
 */
package tv.brid.domain

import android.os.Parcelable
import androidx.annotation.Keep
import kotlinx.parcelize.Parcelize
import tv.brid.sdk.brid_network.domain.Branding

const val PLAYER_SINGLE_VIDEO = "single"
const val PLAYER_PLAYBACK_CONTINUE = "continuous"
const val PLAYER_PLAYBACK_LOOP = "loop"
const val PLAYER_PLAYBACK_STOP = "stop"

@Keep
@Parcelize
data class Player(
    val id: Int? = null,
    val owner_id: String? = null,
    val ad_schedule_id: String? = null,
    val monetize: Boolean? = null,
    val backfill_monetize: Boolean? = null,
    val adOffset: Int? = null,
    val adFrequency: Int? = null,
    val dont_stack_midrolls: Boolean? = null,
    val autohide_ad_controls: Boolean? = null,
    val autoplay: Boolean? = null,
    val autoplay_on_ad: Boolean? = null,
    val autoplay_wifi_only: Boolean? = null,
    val autoplay_cc: Boolean? = null,
    val start_volume: Int? = null,
    val force_muted: Boolean? = null,
    val unmute_button: Boolean? = null,
    val controls: Boolean? = null,
    val titleBar: Boolean? = null,
    val volume: Boolean? = null,
    val fullscreen: Boolean? = null,
    val playlistScreen: Boolean? = null,
    val shareScreen: Boolean? = null,
    val cogwheel: Boolean? = null,
    val pip: Boolean? = null,
    val shuffle: Boolean? = null,
    val videoPlayback: String? = null,
    var playlistPlayback: String? = null,
    val customPlayButton: String? = null,
    val branding: Branding? = null,
    val width: Int? = null,
    val height: Int? = null,
    val mobileWidth: String? = null,
    val mobileHeight: String? = null,
    val jsonObject: String? = null
) : Parcelable
