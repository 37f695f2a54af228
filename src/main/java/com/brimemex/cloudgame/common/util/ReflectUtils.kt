package com.brimemex.cloudgame.common.util

/**
 * Sets private fields by name, looking up the class chain from the object's own class.
 */
object ReflectUtils {
    fun setFieldValue(target: Any, fieldName: String, value: Any?): Boolean {
        var cls: Class<*>? = target.javaClass
        while (cls != null) {
            try {
                val field = cls.getDeclaredField(fieldName)
                field.isAccessible = true
                field.set(target, value)
                return true
            } catch (e: NoSuchFieldException) {
                cls = cls.superclass
            }
        }
        return false
    }
}
