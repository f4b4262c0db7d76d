/*
 * A base view model that drives itself and a tree of child view models through create, start,
 * refresh, back, stop and destroy phases. The public dispatch methods launch work in
 * viewModelScope on a one-at-a-time dispatcher and call private internal dispatchers, which update
 * lifecycleState, log, run the overridable hook and recurse into children while holding the
 * children mutex. Create and start run the parent before its children, while refresh, stop and
 * destroy run the children first. Starting subscribes to the app foreground flow and stopping
 * cancels that subscription. Calling markPendingOnCleared makes the next view removal also run
 * onCleared.
 */
package net.syravan.soundboard.presentation.common.viewmodel

import kotlinx.atomicfu.atomic
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import net.syravan.soundboard.domain.models.common.VMBuildConfig
import net.syravan.soundboard.domain.modules.log.VMLog
import net.syravan.soundboard.domain.usecases.navigation.MoveTaskToBackUseCase
import net.syravan.soundboard.domain.usecases.navigation.PopBackUseCase
import net.syravan.soundboard.domain.usecases.platform.GetAppLifeCycleUseCase
import net.syravan.soundboard.domain.utils.collect
import net.syravan.soundboard.presentation.common.flow.CStateFlow
import net.syravan.soundboard.presentation.common.flow.cStateFlow
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

abstract class VMViewModel : PlatformViewModel(), KoinComponent {

    /**
     * Returns a copy of the list made without taking childrenViewModelsLock, so callers can
     * iterate it while children are added or removed.
     */
    protected val childrenViewModels: List<VMViewModel> get() = _childrenViewModels.toList()

    private lateinit var _parentViewModel: VMViewModel
    /**
     * Reading the lateinit field throws if this instance was never passed to a parent's
     * addChildViewModel.
     */
    protected fun <T: VMViewModel> getParentViewModel(): T {
        return _parentViewModel as T
    }
    /**
     * Adding a child dispatches nothing to it; it only receives lifecycle calls on the parent's
     * next dispatch. A child added twice is stored twice.
     */
    protected suspend fun addChildViewModel(vararg viewModels: VMViewModel) {
        childrenViewModelsLock.withLock {
            viewModels.forEach { it._parentViewModel = this }
            _childrenViewModels.addAll(viewModels)
        }
    }

    protected suspend fun removeChildViewModel(vararg viewModels: VMViewModel) {
        // Converting to a set makes removeAll drop every occurrence of each child; the children
        // keep their parent reference.
        childrenViewModelsLock.withLock { _childrenViewModels.removeAll(viewModels.toSet()) }
    }

    internal open suspend fun onCreate() {}
    internal open suspend fun onStart() {}
    internal open suspend fun onStop() {}
    internal open suspend fun onDestroy() {}
    internal open suspend fun onRefresh() {}
    internal open suspend fun onAppMovedToForeground() {}
    internal open suspend fun onAppMovedToBackground() {}
    /**
     * popBackUseCase reports whether a back step was consumed; if it was not, the task is moved to
     * the background instead.
     */
    internal open suspend fun onBack() {
        val backHandled = popBackUseCase()
        if (!backHandled) {
            log("default onBack() -> popBackUseCase() = false -> calling moveTaskToBackUseCase()")
            moveTaskToBackUseCase()
        } else {
            log("default onBack() -> popBackUseCase() = true")
        }
    }

    public override fun onCleared() {
        // Because NonCancellable replaces the scope's Job, the coroutine is not a child of
        // viewModelScope and still runs if the scope is already cancelled, so destroy hooks finish
        // before super.onCleared().
        viewModelScope.launch(DEFAULT_COROUTINE_DISPATCHER + NonCancellable) {
            internalDispatchOnDestroy()
            super.onCleared()
        }
    }

    fun dispatchViewAdded() {
        viewModelScope.launch(DEFAULT_COROUTINE_DISPATCHER + NonCancellable) {
            // Create and start run in order in one coroutine; the create step runs only once per
            // instance, while the start step runs on every view addition.
            internalDispatchOnCreate()
            internalDispatchOnStart()
        }
    }

    fun dispatchViewRemoved() {
        viewModelScope.launch(DEFAULT_COROUTINE_DISPATCHER + NonCancellable) {
            internalDispatchOnStop()
            if (pendingOnCleared) onCleared()
        }
    }

    fun markPendingOnCleared() {
        pendingOnCleared = true
    }

    fun dispatchRefresh(emitRefreshing: Boolean = true) {
        viewModelScope.launch(DEFAULT_COROUTINE_DISPATCHER) {
            internalDispatchOnRefresh(emitRefreshing)
        }
    }

    /**
     * Runs in the caller's coroutine and returns only after the whole subtree has refreshed.
     */
    suspend fun refreshBlocking(emitRefreshing: Boolean = true) {
        internalDispatchOnRefresh(emitRefreshing)
    }

    fun dispatchOnBack() {
        viewModelScope.launch(DEFAULT_COROUTINE_DISPATCHER) {
            internalDispatchOnBack()
        }
    }

    private suspend fun internalDispatchOnCreate() {
        // compareAndSet lets only the first caller through, so later view additions skip onCreate
        // for this node and its children.
        if (!onCreateHasBeenDispatched.compareAndSet(expect = false, update = true)) return

        _lifecycleState.value = VMViewModelState.CREATED
        log("onCreate()")
        onCreate()

        childrenViewModelsLock.withLock {
            _childrenViewModels.forEach { it.internalDispatchOnCreate() }
        }
    }

    private suspend fun internalDispatchOnStart() {
        _lifecycleState.value = VMViewModelState.STARTED
        log("onStart()")
        onStart()

        childrenViewModelsLock.withLock {
            _childrenViewModels.forEach { it.internalDispatchOnStart() }
        }

        // The foreground listener is attached only after this node and all its children have
        // started.
        setupBackgroundListener()
    }

    private suspend fun internalDispatchOnRefresh(emitRefreshing: Boolean = true) {
        // For example, with emitRefreshing true, refreshing reads true from before the first child
        // refresh until after this node's own onRefresh returns.
        if (emitRefreshing) _refreshing.value = true
        childrenViewModelsLock.withLock {
            _childrenViewModels.forEach { it.internalDispatchOnRefresh(emitRefreshing) }
        }
        log("onRefresh()")
        onRefresh()
        if (emitRefreshing) _refreshing.value = false
    }

    private suspend fun internalDispatchOnBack() {
        // A back event that arrives while another is still being handled is dropped instead of
        // queued.
        if (!handlingBackEvent.compareAndSet(expect = false, update = true)) return
        log("onBack()")
        onBack()
        handlingBackEvent.value = false
    }

    private suspend fun internalDispatchOnStop() {
        childrenViewModelsLock.withLock {
            _childrenViewModels.forEach { it.internalDispatchOnStop() }
        }
        _lifecycleState.value = VMViewModelState.STOPPED
        log("onStop()")
        onStop()
        clearBackgroundListener()
    }

    private suspend fun internalDispatchOnDestroy() {
        if (!onDestroyHasBeenDispatched.compareAndSet(expect = false, update = true)) return

        childrenViewModelsLock.withLock {
            _childrenViewModels.forEach {
                it.internalDispatchOnDestroy()
                // Each child's onCleared launches its own coroutine; the child's destroy flag is
                // already set, so its destroy step is not repeated there.
                it.onCleared()
            }
        }
        _lifecycleState.value = VMViewModelState.DESTROYED
        log("onDestroy()")
        onDestroy()
    }

    // Reports foreground/background transitions only when the app state actually changes
    private suspend fun setupBackgroundListener() {
        // Cancelling and awaiting any earlier listener keeps repeated starts from stacking
        // collectors.
        backgroundListener?.cancelAndJoin()
        val backgroundFlow = lifeCycleUseCase()
        // Seeding with the current value keeps the initial state from counting as a change; e.g.
        // starting in foreground, an emitted true does nothing and a later false calls
        // onAppMovedToBackground.
        var prevAppIsInForeground = backgroundFlow.value
        backgroundListener = backgroundFlow.collect(viewModelScope, DEFAULT_COROUTINE_DISPATCHER) {
            if (prevAppIsInForeground != it) {
                if (it) {
                    log("onAppMovedToForeground()")
                    onAppMovedToForeground()
                } else {
                    log("onAppMovedToBackground()")
                    onAppMovedToBackground()
                }
                prevAppIsInForeground = it
            }
        }
    }

    private suspend fun clearBackgroundListener() {
        backgroundListener?.cancelAndJoin()
        backgroundListener = null
    }

    internal fun log(logMessage: String) {
        if (LOG_ENABLED) {
            // Takes the text after the last "@" of toString(), which for a default toString() is
            // the hash part, to tell instances apart in the log.
            val uniqueId = toString().split("@").lastOrNull()
            VMLog.d(message = "[$VIEWMODEL_NAME $uniqueId] $logMessage", tag = TAG)
        }
    }

    companion object {
        private const val TAG = "LIFECYCLE"

        private val LOG_ENABLED = VMBuildConfig.ENVIRONMENT.loggingEnabled
        /**
         * Parallelism of 1 makes all lifecycle work launched here run one coroutine at a time,
         * even though it uses the shared default pool.
         */
        private val DEFAULT_COROUTINE_DISPATCHER = Dispatchers.Default.limitedParallelism(1)
    }

    private val VIEWMODEL_NAME = this::class.simpleName ?: "VMViewModel"

    private val lifeCycleUseCase: GetAppLifeCycleUseCase by inject()
    private val popBackUseCase: PopBackUseCase by inject()
    private val moveTaskToBackUseCase: MoveTaskToBackUseCase by inject()

    /**
     * Read in dispatchViewRemoved; set only through markPendingOnCleared.
     */
    private var pendingOnCleared = false

    private val handlingBackEvent = atomic(false)

    private val onCreateHasBeenDispatched = atomic(false)
    private val onDestroyHasBeenDispatched = atomic(false)

    private val _refreshing = MutableStateFlow(false)
    val refreshing: CStateFlow<Boolean> = _refreshing.asStateFlow().cStateFlow()

    private val _lifecycleState = MutableStateFlow(VMViewModelState.INIT)
    val lifecycleState: CStateFlow<VMViewModelState> = _lifecycleState.asStateFlow().cStateFlow()

    private val childrenViewModelsLock = Mutex()
    private val _childrenViewModels = mutableListOf<VMViewModel>()

    private var backgroundListener: Job? = null
}
