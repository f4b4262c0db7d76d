/*
 * Keeps feature flag values in step with the user's context. initialize stores a first snapshot of
 * user attributes, then watches both the grid manager state and the session. Whenever either one
 * emits, it rebuilds the snapshot and, if it changed, refreshes every known flag key in the
 * repository. userAttributes is the read-only view of that snapshot, and both collectors use it as
 * their shared baseline. It stays null until initialize runs.
 */
package net.syravan.soundboard.domain.usecases.featureflags

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

import net.syravan.soundboard.domain.models.featureflag.FeatureFlagsKeys
import net.syravan.soundboard.domain.modules.IFeatureFlagRepository
import net.syravan.soundboard.domain.modules.ISessionRepository
import net.syravan.soundboard.domain.usecases.grid.manager.GridManagerUseCase
import net.syravan.soundboard.domain.utils.collect

import org.koin.core.annotation.Single

/**
 * Declared single, so every caller shares one attributes flow and one set of collectors.
 */
@Single
class FeatureFlagsManagerUseCase(
    private val getFeatureFlagUserAttributesUseCase: GetFeatureFlagUserAttributesUseCase,
    private val gridManagerUseCase: GridManagerUseCase,
    private val sessionRepository: ISessionRepository,
    private val repository: IFeatureFlagRepository,
) {

    private val coroutineContext: CoroutineDispatcher = Dispatchers.Default
    /**
     * The collectors run on Dispatchers.Default, not on the thread that calls initialize.
     */
    private val coroutineScope = CoroutineScope(coroutineContext)
    private val _userAttributes: MutableStateFlow<Map<String, Any?>?> =
        MutableStateFlow(null)

    val userAttributes: StateFlow<Map<String, Any?>?> = _userAttributes.asStateFlow()

    fun initialize(): Boolean {
        _userAttributes.value = getFeatureFlagUserAttributesUseCase()
        // Refresh the flag values whenever the user attributes change
        gridManagerUseCase.state.collect(coroutineScope) {
            val oldAttributes = userAttributes.value
            val newAttributes = getFeatureFlagUserAttributesUseCase()
            // Maps compare by content, so a refresh happens only when some value differs. For
            // example, signing in flips user_is_logged_in from false to true, which triggers one
            // refreshValues call with all flag keys.
            if (newAttributes != oldAttributes) {
                _userAttributes.value = newAttributes
                repository.refreshValues(
                    attributes = newAttributes.toMap(),
                    keys = FeatureFlagsKeys.keysList.map { it.key }
                )
            }
        }
        sessionRepository.session.collect(coroutineScope) {
            val oldAttributes = userAttributes.value
            val newAttributes = getFeatureFlagUserAttributesUseCase()
            if (newAttributes != oldAttributes) {
                _userAttributes.value = newAttributes
                repository.refreshValues(
                    attributes = newAttributes.toMap(),
                    keys = FeatureFlagsKeys.keysList.map { it.key }
                )
            }
        }
        // Always returns true. The collectors keep running in coroutineScope after this returns.
        return true
    }


    companion object {

        private const val TAG = "FeatureFlagsManagerUserCase"

    }

}
