/*
 * Mutable update description holding version, an integer update field defaulting to 0, app URL,
 * MD5 value, document and protocol version.
 */
package com.movie.retroflix.bean

class UpdateInfo{


    var version: String? = null
    var update = 0
    var app_url: String? = null
    var app_md5_value: String? = null
    var document: String? = null
    var internal_protocol_version: String? = null

    /**
     * Null string fields print as the text null because string concatenation converts them; update
     * is printed without quotes.
     */
    override fun toString(): String {
        // 生成展示的函数，直接把属性组装到字符串中展示
        return "UpdateInfo{" +
                "version='" + version + '\'' +
                ", update=" + update +
                ", app_url='" + app_url + '\'' +
                ", app_md5_value='" + app_md5_value + '\'' +
                ", document='" + document + '\'' +
                ", internal_protocol_version='" + internal_protocol_version + '\'' +
                '}'
    }
}
