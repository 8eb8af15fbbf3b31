/*
 * Holds an enabled flag plus an optional Configuration; only the two-argument constructor sets
 * config.
 */
package app.config

import android.content.res.Configuration

class ConfigHolderCopy(val enabled: Boolean) {
    var config: Configuration? = null
    constructor(enabled: Boolean, config: Configuration) : this(enabled) {
        this.config = config
    }
}
