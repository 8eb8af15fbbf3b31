/*
 * One subtitle entry with source, name and title, plus an isPlaying flag defaulting false.
 */
package com.movie.retroflix.bean

class Subtitle {
    var subSource: String? = null
     var subName: String? = null
     var title: String? = null
    var isPlaying : Boolean = false
}
