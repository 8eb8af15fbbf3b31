/*
 * Formats a playback time given in milliseconds as a clock string.
 */
package ui.animation

import java.util.Locale

object TimeFormatter {
    /**
     * Milliseconds as mm:ss, or h:mm:ss from one hour on (7_265_000 gives 2:01:05).
     */
    @JvmStatic
    fun format(millis: Long): String {
        // Whole seconds only: 62_500 ms gives 62 s, shown as "01:02".
        val totalSeconds = millis / 1000
        val hours = totalSeconds / 3600
        val minutes = totalSeconds % 3600 / 60
        val seconds = totalSeconds % 60
        return if (hours > 0) {
            String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds)
        } else {
            String.format(Locale.US, "%02d:%02d", minutes, seconds)
        }
    }
}
