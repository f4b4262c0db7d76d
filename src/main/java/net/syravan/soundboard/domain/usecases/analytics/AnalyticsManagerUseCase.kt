/*
 * Keeps the analytics dispatcher's user identity and A/B split attribute in step with app state.
 * initialize subscribes to two streams on a scope backed by Dispatchers.Default: the feature-flag
 * user attributes and the session. Each user-attribute emission recomputes the split variants and
 * sends them again as one comma-joined attribute. Each session that carries a user pushes that
 * user's id.
 */
package net.syravan.soundboard.domain.usecases.analytics

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import net.syravan.soundboard.domain.modules.IAnalyticsEventDispatcher
import net.syravan.soundboard.domain.modules.ISessionRepository
import net.syravan.soundboard.domain.usecases.featureflags.FeatureFlagsManagerUseCase
import net.syravan.soundboard.domain.usecases.featureflags.GetABTestStatVariantsUseCase
import net.syravan.soundboard.domain.utils.collect
import org.koin.core.annotation.Single

@Single
class AnalyticsManagerUseCase(
    private val dispatcher: IAnalyticsEventDispatcher,
    private val sessionRepository: ISessionRepository,
    private val featureFlagsManagerUseCase: FeatureFlagsManagerUseCase,
    private val getABTestStatVariantsUseCase: GetABTestStatVariantsUseCase,
) {

    private val coroutineContext: CoroutineDispatcher = Dispatchers.Default
    private val coroutineScope = CoroutineScope(coroutineContext)

    companion object {
        private const val TAG = "AnalyticsManagerUseCase"
    }

    /**
     * Returns true as soon as the two collectors are started. They keep running in coroutineScope
     * after this returns, and each call starts another pair.
     */
    fun initialize(): Boolean {
        // Any change in user attributes refreshes the A/B test split attribute
        featureFlagsManagerUseCase.userAttributes.collect(coroutineScope) {
            val splitVariants = getABTestStatVariantsUseCase()
            dispatcher.addUserAttribute("VMOB_AB_Test_Split", splitVariants.joinToString(","))
        }
        sessionRepository.session.collect(coroutineScope) { session ->
            session?.user?.let { user ->
                dispatcher.updateUserId(user.userId)
            }
        }
        return true
    }
}
