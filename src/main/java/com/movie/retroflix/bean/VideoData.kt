/*
 * Groups movie source and info lists with QR link, free count and ad settings.
 */
package com.movie.retroflix.bean

class VideoData {
    var qrLink: String? = null
    var movieSourceList: List<MovieSource>? = null
    var movieInfoList: List<MovieInfo>? = null
    var freeCount: Int? = null
    var openAd: Boolean? = null
    var adTag: String? = null
}
