/*
 * Serializable holder for a menu's name and id, both nullable strings.
 */
package com.movie.retroflix.bean

import java.io.Serializable

class MenuInfo : Serializable {
    var menuName: String? = null
    var menuId: String? = null
}
