/*
 * Downloads a thumbnail VTT file once, when constructed, through VttDownloader's callback, and
 * publishes the parsed cues in vttSegmentList. The list is empty until the download succeeds, and
 * an error resets it to empty.
 */
package tv.brid.sdk.player.ui.glide_transformation

/**
 * Downloads a thumbnail VTT file and keeps its cues: each cue's time range and the part of the
 * sprite image ("#xywh=x,y,w,h") that shows it.
 */
class VttParser(url: String) {

    data class VttSegment(val start: Long, val end: Long, val x: Int, val y: Int, val width: Int, val height: Int)

    var vttSegmentList: List<VttSegment> = emptyList()
        private set

    init {
        VttDownloader().downloadVttFile(url, object : CallbackVtt {
            override fun onSuccess(content: String) {
                vttSegmentList = parse(content)
            }

            override fun onError(e: Exception) {
                vttSegmentList = emptyList()
            }
        })
    }

    private fun parse(content: String): List<VttSegment> {
        val segments = mutableListOf<VttSegment>()
        val lines = content.lines()
        for (i in lines.indices) {
            val times = lines[i].split("-->")
            // A cue needs a line that splits on "-->" into exactly two parts, followed by a line
            // holding "#xywh=" with four integers, such as "#xywh=0,90,160,90"; anything else is
            // skipped.
            if (times.size != 2 || i + 1 >= lines.size) continue
            val xywh = lines[i + 1].substringAfter("#xywh=", "").split(",").mapNotNull { it.trim().toIntOrNull() }
            if (xywh.size != 4) continue
            segments.add(VttSegment(toMillis(times[0]), toMillis(times[1]), xywh[0], xywh[1], xywh[2], xywh[3]))
        }
        return segments
    }

    /**
     * "01:02.500" and "00:01:02.500" both give 62500.
     */
    private fun toMillis(time: String): Long {
        // Only the first space-separated token counts, so cue settings are dropped; each colon
        // part multiplies the running total by 60 before it is added.
        val parts = time.trim().split(" ")[0].split(":")
        var seconds = 0.0
        for (part in parts) seconds = seconds * 60 + part.toDouble()
        return (seconds * 1000).toLong()
    }
}
