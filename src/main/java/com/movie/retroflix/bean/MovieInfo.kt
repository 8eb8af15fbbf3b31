/*
 * Mutable holder of a movie's descriptive text and poster; every field starts null.
 */
package com.movie.retroflix.bean

class MovieInfo {
    var movieName: String? = null
    var language: String? = null
    var movieDesc: String? = null
    var movieType: String? = null
    var poster: String? = null

}
