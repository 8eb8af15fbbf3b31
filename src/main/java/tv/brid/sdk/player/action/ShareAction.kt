/*
 * Sends the video's name as the subject and a link built from its id as the text, through the
 * system share chooser.
 */
package tv.brid.sdk.player.action

import android.content.Context
import android.content.Intent
import tv.brid.domain.Video
import tv.brid.sdk.R

/**
 * Shares the video's link through the system chooser.
 */
class ShareAction(private val context: Context, private val video: Video) : Action {
    override fun perform() {
        val sharingIntent = Intent(Intent.ACTION_SEND)
            .setType("text/plain")
            .putExtra(Intent.EXTRA_SUBJECT, video.name)
            .putExtra(Intent.EXTRA_TEXT, "https://video-share.example/" + video.id + "/#cp")
        // The new-task flag lets the chooser start even when context is not an Activity.
        context.startActivity(
            Intent.createChooser(sharingIntent, context.getString(R.string.share_video))
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        )
    }
}
