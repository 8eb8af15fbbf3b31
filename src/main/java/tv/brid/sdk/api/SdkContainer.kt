/*
 * Resolves dependencies by class simple name through the factory map a subclass supplies. provide
 * builds a fresh instance on each call, while single caches the first result until release.
 */
package tv.brid.sdk.api

/**
 * Lazy sdk dependencies
 *
 */
abstract class SdkContainer {
    private val singletons = mutableMapOf<String, Any?>()

    abstract fun addMap(): Map<String, (Any?)->Any?>

    @Suppress("UNCHECKED_CAST")
    fun <T: Any> provide(clazz: Class<T>): T {
        return addMap().get(clazz.simpleName)?.invoke(null) as T
    }

    @Suppress("UNCHECKED_CAST")
    fun <T: Any> provide(clazz: Class<T>, argument: Any? = null): T {
        return addMap().get(clazz.simpleName)?.invoke(argument) as T
    }

    fun release() {
        singletons.clear()
    }

    @Suppress("UNCHECKED_CAST")
    fun <T: Any> single(clazz: Class<T>): T {
        val className = clazz.simpleName
        // containsKey decides here rather than a null check, so a cached null is returned instead
        // of being rebuilt.
        return if (singletons.containsKey(className)) {
            singletons[className] as T
        } else {
            val value = addMap()[className]?.invoke(null) as T
            singletons[className] = value
            value
        }
    }
}
