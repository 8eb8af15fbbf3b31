/*
 * Constants for PrebidPlayer: the server account id and auction host, the cache URL prefix that a
 * cache id is appended to, and the two accepted bidder names.
 */
@file:JvmName("PrebidPlayerKt")

package tv.brid.sdk.player.adPlayer.PrebidPlayer

internal const val PREBID_SERVER_ACCOUNT_ID = "PREBID_ACCOUNT_ID_PLACEHOLDER"
internal const val PREBID_SERVER_HOST_URL = "https://pbs.video-ads.example/openrtb2/auction"
internal const val TARGET_VIDEO_PREBID_SERVER = "https://pbc.video-ads.example/cache?uuid="
internal const val TARGET_VIDEO_BIDDER = "targetvideo"
internal const val BRID_VIDEO_BIDDER = "brid"
