package ui.animation

import com.bridenix.base.BaseApp

object AppUtils {
    /**
     * The running app's package name; BaseApp must have been created.
     */
    fun getPackageName(): String {
        return BaseApp.getInstance()!!.packageName
    }
}
