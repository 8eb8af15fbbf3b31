/*
 * Holds the current video and derives from its source a default quality label, a default playback
 * URL and a map from quality labels to URLs. Callers set video before calling any of the three
 * provider methods, and each of them throws BridPlayerException with code 2 when video is null.
 * The default tag takes its labels from renditionMap and the list takes them from
 * getCorrespondingRenditionName, and both use the same resolution strings.
 */
package tv.brid.sdk.engine

import tv.brid.common.BridPlayerException
import tv.brid.domain.Video
import java.util.Locale

class RenditionProvider : IRenditionProvider {
    /**
     * Keys are source field names and values are display labels, with streaming shown as AUTO.
     */
    val renditionMap = mapOf(
        "ld" to "240p",
        "sd" to "360p",
        "hsd" to "480p",
        "hd" to "720p",
        "fhd" to "1080p",
        "streaming" to "AUTO",
    )

            /**
             * Matching ignores case, so "hd" gives "720p"; any other input, including "streaming",
             * gives an empty string.
             */
            fun getCorrespondingRenditionName(renditionOption: String)= when(renditionOption.uppercase(Locale.ROOT)){
            "LD" ->  "240p"
            "SD" ->  "360p"
            "HSD" ->  "480p"
            "HD" ->  "720p"
            "FHD" ->  "1080p"
            else -> ""
        }

    var video: Video? = null
    /**
     * Checks sources in the fixed order streaming, hd, sd, ld, fhd, hsd and returns the label of
     * the first present one, so a video with only sd and fhd yields "360p". Throws when video, its
     * source or every source field is absent.
     */
    override fun provideDefaultRenditionTag(): String {
        if (video != null) {
            if (video!!.source != null) {
                if (video!!.source!!.streaming != null) {
                    return renditionMap["streaming"]!!
                }
                if (video!!.source!!.hd != null) {
                    return renditionMap["hd"]!!
                }
                if (video!!.source!!.sd != null) {
                    return renditionMap["sd"]!!
                }
                if (video!!.source!!.ld != null) {
                    return renditionMap["ld"]!!
                }

                if (video!!.source!!.fhd != null) {
                    return renditionMap["fhd"]!!
                }
                if (video!!.source!!.hsd != null) {
                    return renditionMap["hsd"]!!
                }
            }
        }
        throw BridPlayerException(
            2,
            "can't get rendition when video is null"
        )
    }

    override fun provideDefaultRenditionUrl(): String {
        if (video == null)
            throw BridPlayerException(
                2,
                "can't get rendition when video is null"
            )
        else {
            // Falls back to defaultVideoUrl whenever there is no streaming source, including when
            // source itself is null.
            if (video?.source?.streaming == null) {
                return video!!.defaultVideoUrl!!
            } else return video!!.source!!.streaming!!

        }
    }

    override fun provideRenditionsList(): Map<String, String> {
        if (video == null)
            throw BridPlayerException(
                2,
                "can't get rendition when video is null"
            )
        else {
            // Keys are labels such as "720p", and entries are added only for non-null source
            // fields, so the result can be empty.
            val map = HashMap<String, String?>()
            if (video?.source?.streaming != null)
                map.put("AUTO", "streaming")
            if (video?.source?.ld != null)
                map.put(getCorrespondingRenditionName("LD"), video?.source?.ld)
            if (video?.source?.sd != null)
                map.put(getCorrespondingRenditionName("SD"), video?.source?.sd)
            if (video?.source?.hd != null)
                map.put(getCorrespondingRenditionName("HD"), video?.source?.hd)
            if (video?.source?.hsd != null)
                map.put(getCorrespondingRenditionName("HSD"), video?.source?.hsd)
            if (video?.source?.fhd != null)
                map.put(getCorrespondingRenditionName("FHD"), video?.source?.fhd)

            // The cast holds because only non-null values are ever inserted.
            @Suppress("UNCHECKED_CAST")
            return map.toMap() as Map<String, String>
        }
    }
}
