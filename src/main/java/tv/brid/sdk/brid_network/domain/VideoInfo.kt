/*
 * Plain model pairing a duration with a mutable list of mime strings.
 */
package tv.brid.sdk.brid_network.domain

data class VideoInfo (
    val duration: Int,
    val mimes: MutableList<String>)
