/*
 * Suspends until the session repository's session value becomes non-null or the timeout passes,
 * and reports whether a session arrived. If a session already exists, it returns true at once.
 * Otherwise a mutex guards resetting the result, cancelling any earlier watcher job and launching
 * a new one in a private Default-dispatcher scope. cancel() stops the current watcher and clears
 * the result under the same lock.
 */
package net.syravan.soundboard.domain.usecases.syravan

import kotlin.time.Duration

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

import net.syravan.soundboard.domain.modules.ISessionRepository
import net.syravan.soundboard.domain.utils.waitFor

import org.koin.core.annotation.Factory

@Factory
class WaitForSessionUseCase(
    internal val sessionRepository: ISessionRepository
) {

    companion object {
        private const val TAG = "WaitForSessionUseCase"
    }

    private var job: Job? = null
    internal var validSession = false
    private val coroutineScope = CoroutineScope(Dispatchers.Default)
    private var lock = Mutex()

    suspend operator fun invoke(timeout: Duration = Duration.INFINITE): Boolean {
        // Fast path: a session is already available
        if (sessionRepository.session.value != null) {
            return true
        }
        lock.withLock {
            validSession = false
            // Only one watcher job exists at a time; the previous one is fully stopped before a
            // new one starts.
            job?.cancelAndJoin()
            job = coroutineScope.launch {
                validSession = try {
                    sessionRepository.session.waitFor({ it != null }, timeout)
                } catch (e: Exception) {
                    // Any exception from waitFor becomes false instead of reaching the caller.
                    false
                }
            }
        }
        // The join happens after the lock is released, so cancel() or another invoke can take the
        // lock while this call waits.
        job!!.join()
        return validSession
    }

    suspend fun cancel() {
        lock.withLock {
            job?.cancelAndJoin()
            validSession = false
        }
    }

}
