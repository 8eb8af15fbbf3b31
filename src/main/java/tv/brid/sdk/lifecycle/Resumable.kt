package tv.brid.sdk.lifecycle

/**
 * Something that pauses and resumes with the app; defineType groups the resumables of which only
 * one is kept at a time.
 */
interface Resumable {
    fun onPauseEvent()

    fun onResumeEvent(resumeStatus: Int)

    fun defineType(): Int

    fun release()
}
