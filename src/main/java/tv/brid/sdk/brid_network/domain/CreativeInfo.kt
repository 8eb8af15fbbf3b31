/*
 * Plain holder for one VideoInfo, without the Keep or Parcelize annotations the neighbouring
 * classes carry.
 */
package tv.brid.sdk.brid_network.domain

data class CreativeInfo(
    val video: VideoInfo
)
