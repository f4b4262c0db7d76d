/*
 * Stores and reads typed key-value settings in one private SharedPreferences file chosen by init,
 * which must run before any other method or the lateinit field throws. Each write exists twice: a
 * plain method that queues the edit with apply() and reports only whether that threw, and a
 * suspend method that runs the same plain method on Dispatchers.IO. Readers return null for absent
 * keys instead of a type default.
 */
package net.syravan.soundboard.framework.localparameters

import android.content.Context
import android.content.SharedPreferences
import android.util.Log
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import net.syravan.soundboard.domain.modules.ILocalParametersManager
import org.koin.core.annotation.Factory
import org.koin.core.component.KoinComponent
import org.koin.core.component.get

@Factory(binds = [ILocalParametersManager::class])
class SharedPreferencesLocalParametersManager : ILocalParametersManager, KoinComponent {

    companion object {
        private const val TAG = "LocalParametersManager"
    }

	/**
	 * Resolved from Koin when the instance is built; because the class is a factory, each injected
	 * instance needs its own init call.
	 */
	private val context: Context = get()

	private lateinit var sharedPreferences: SharedPreferences

	/**
	 * Calling init again switches this instance to another preferences file; earlier edits stay in
	 * the old one.
	 */
	override fun init(tag: String) {
		sharedPreferences = context.getSharedPreferences(tag, Context.MODE_PRIVATE)
	}

	override fun contains(key: String): Boolean {
		return sharedPreferences.contains(key)
	}

	override fun setParameterAsync(key: String, param: String?): Boolean {
		return try {
			// apply() updates the in-memory map at once and writes to disk in the background, so
			// true means the edit was queued, not persisted; a null param removes the key.
			sharedPreferences.edit().putString(key, param).apply()
			true
		} catch (e: Exception) {
            Log.d(TAG, "setParameterAsync(key=$key, param=$param) -> " + "Exception = $e")
			false
		}
	}

	override fun setParameterAsync(key: String, param: Int): Boolean {
		return try {
			sharedPreferences.edit().putInt(key, param).apply()
			true
		} catch (e: Exception) {
            Log.d(TAG, "setParameterAsync(key=$key, param=$param) -> " + "Exception = $e")
			false
		}
	}

	override fun setParameterAsync(key: String, param: Long): Boolean {
		return try {
			sharedPreferences.edit().putLong(key, param).apply()
			true
		} catch (e: Exception) {
            Log.d(TAG, "setParameterAsync(key=$key, param=$param) -> " + "Exception = $e")
			false
		}
	}

	override fun setParameterAsync(key: String, param: Float): Boolean {
		return try {
			sharedPreferences.edit().putFloat(key, param).apply()
			true
		} catch (e: Exception) {
            Log.d(TAG, "setParameterAsync(key=$key, param=$param) -> " + "Exception = $e")
			false
		}
	}

	override fun setParameterAsync(key: String, param: Boolean): Boolean {
		return try {
			sharedPreferences.edit().putBoolean(key, param).apply()
			true
		} catch (e: Exception) {
            Log.d(TAG, "setParameterAsync(key=$key, param=$param) -> " + "Exception = $e")
			false
		}
	}

	override fun removeAsync(key: String): Boolean {
		return try {
			sharedPreferences.edit().remove(key).apply()
			true
		} catch (e: Exception) {
            Log.d(TAG, "removeAsync(key=$key) -> " + "Exception = $e")
			false
		}
	}

	override fun clearAsync(): Boolean {
		return try {
			sharedPreferences.edit().clear().apply()
			true
		} catch (e: Exception) {
            Log.d(TAG, "clearAsync() -> " + "Exception = $e")
			false
		}
	}
	
	override suspend fun setParameter(key: String, param: String?): Boolean {
		// Moving to IO does not make the write synchronous, since the delegated method still uses
		// apply().
		return withContext(Dispatchers.IO) {
			setParameterAsync(key, param)
		}
	}
	
	override suspend fun setParameter(key: String, param: Int): Boolean {
		return withContext(Dispatchers.IO) {
			setParameterAsync(key, param)
		}
	}
	
	override suspend fun setParameter(key: String, param: Long): Boolean {
		return withContext(Dispatchers.IO) {
			setParameterAsync(key, param)
		}
	}
	
	override suspend fun setParameter(key: String, param: Float): Boolean {
		return withContext(Dispatchers.IO) {
			setParameterAsync(key, param)
		}
	}
	
	override suspend fun setParameter(key: String, param: Boolean): Boolean {
		return withContext(Dispatchers.IO) {
			setParameterAsync(key, param)
		}
	}

	override suspend fun remove(key: String): Boolean {
		return withContext(Dispatchers.IO) {
			removeAsync(key)
		}
	}
	
	override suspend fun clear(): Boolean {
		return withContext(Dispatchers.IO) {
			clearAsync()
		}
	}

	/**
	 * No contains check is needed here because the null default already marks an absent key.
	 */
	override fun getStringParameter(key: String): String? {
		return sharedPreferences.getString(key, null)
	}
	
	override fun getIntParameter(key: String): Int? {
		// Without the contains check, an absent key and a stored 0 would both read as 0; a key
		// saved under another type makes getInt throw ClassCastException, which is not caught
		// here.
		return if (contains(key)) sharedPreferences.getInt(key, 0) else null
	}
	
	override fun getLongParameter(key: String): Long? {
		return if (contains(key)) sharedPreferences.getLong(key, 0L) else null
	}
	
	override fun getFloatParameter(key: String): Float? {
		return if (contains(key)) sharedPreferences.getFloat(key, 0f) else null
	}
	
	override fun getBooleanParameter(key: String): Boolean? {
		return if (contains(key)) sharedPreferences.getBoolean(key, false) else null
	}
}
