/*
 * One playable source with its subtitle list; isPlaying defaults to false, every other field
 * starts null.
 */
package com.movie.retroflix.bean

class MovieSource {
    var sourceId: Int? = null
    var title: String? = null
    var poster: String? = null
    var source: String? = null
    var index: Int? = null
    var isPlaying : Boolean = false
    var subtitleList: List<Subtitle>? = null
}
