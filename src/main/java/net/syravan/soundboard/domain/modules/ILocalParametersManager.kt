/*
 * Contract for a String-keyed store of typed parameters, set up with init(tag). Writes and
 * removals come as suspend calls or non-suspending Async twins that return Boolean, and reads come
 * through nullable typed getters.
 */
package net.syravan.soundboard.domain.modules

interface ILocalParametersManager {
    fun init(tag: String)

    /**
     * Among the setter overloads, only the String one takes a nullable value; the Float, Int, Long
     * and Boolean ones take non-null values.
     */
    suspend fun setParameter(key: String, param: String?): Boolean
    suspend fun setParameter(key: String, param: Float): Boolean
    suspend fun setParameter(key: String, param: Int): Boolean
    suspend fun setParameter(key: String, param: Long): Boolean
    suspend fun setParameter(key: String, param: Boolean): Boolean
    /**
     * Async setters are plain functions, so they return their Boolean without suspending the
     * caller.
     */
    fun setParameterAsync(key: String, param: String?): Boolean
    fun setParameterAsync(key: String, param: Float): Boolean
    fun setParameterAsync(key: String, param: Int): Boolean
    fun setParameterAsync(key: String, param: Long): Boolean
    fun setParameterAsync(key: String, param: Boolean): Boolean

    fun getStringParameter(key: String): String?
    fun getFloatParameter(key: String): Float?
    fun getIntParameter(key: String): Int?
    fun getLongParameter(key: String): Long?
    fun getBooleanParameter(key: String): Boolean?

    suspend fun remove(key: String): Boolean
    fun removeAsync(key: String): Boolean
    suspend fun clear(): Boolean
    fun clearAsync(): Boolean

    fun contains(key: String): Boolean

}
