package tv.brid.sdk.engine

import tv.brid.sdk.api.BridPlayer

class ControllsUiStatesManager(
    val bridPlayer: BridPlayer,
    var index: Int,
    val videosSize: Int
) {
    fun update(
        index: Int
    ) {
        this.index = index
    }

    /**
     * Call after update() so visibility matches the new index.
     */
    fun updateUI() {
        // With videosSize 3, index 2 hides next and index 0 hides previous; a size of 0 or 1 hides
        // both.
        bridPlayer.setNextButtonVisibility(hasNext())
        bridPlayer.setPreviousButtonVisibility(hasPrevious())
    }

    // check if playlist has next video
    private fun hasNext() = this.index < this.videosSize - 1

    // check if playlist has previous video
    private fun hasPrevious() = this.index > 0
}
