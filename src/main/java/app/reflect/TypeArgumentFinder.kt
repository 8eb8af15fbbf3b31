/*
 * Returns the second type argument of an object's direct generic superclass, for example V in
 * Base<K, V>.
 */
package app.reflect

import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type

abstract class TypeArgumentFinder {
    companion object {
        fun getTypeArgument(obj: Any): Any {
            val superClass: Type = obj.javaClass.genericSuperclass
            // Throws if the superclass is not parameterized or has fewer than two arguments.
            return (superClass as ParameterizedType).actualTypeArguments[1]
        }
    }
}
