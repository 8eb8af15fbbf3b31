/*
 * Mutable refresh state: two flags defaulting to false, plus nullable position and count.
 */
package com.movie.retroflix.bean

class RefreshInfo {
    var reset = false
    var isShow = false
    var position: Int? = null
    var count: Int? = null

}
