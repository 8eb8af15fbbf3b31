/*
 * Supplies HLS rendition data for IRenditionProvider: the default tag is always "Auto" and the
 * default URL is empty. provideRenditionsList returns an empty map whatever the current manifest
 * holds, because it only walks the variants.
 */
package tv.brid.sdk.engine

import androidx.annotation.OptIn
import androidx.media3.common.util.UnstableApi
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.hls.HlsManifest
import androidx.media3.exoplayer.hls.playlist.HlsMultivariantPlaylist

class HlsRenditionProvider(val exoPlayer: ExoPlayer): IRenditionProvider {
    @OptIn(markerClass = [UnstableApi::class])
    override fun provideRenditionsList(): Map<String, String> {
        if (exoPlayer.currentManifest != null) {
            exoPlayer.currentManifest.let {
                (it as? HlsManifest)?.let { manifest ->
                    // variants are read but not yet turned into renditions
                    for (i in 0 until manifest.multivariantPlaylist.variants.size) {
                        val variant: HlsMultivariantPlaylist.Variant = manifest.multivariantPlaylist.variants[i]
                    }
                }
            }
        }
        return emptyMap()
    }

    /**
     * Matches the "Auto" label that the engine shows for HLS media in currentRendition and
     * playCurrentVideo.
     */
    override fun provideDefaultRenditionTag(): String {
        return "Auto"
    }

    override fun provideDefaultRenditionUrl(): String {
        return ""
    }
}
