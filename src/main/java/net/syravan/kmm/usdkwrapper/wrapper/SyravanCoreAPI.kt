package net.syravan.kmm.usdkwrapper.wrapper

import net.syravan.usdk.SyravanCoreAPI as vmuskd

/**
 * Platform actual for the common expect object. Every member forwards to the native SDK object
 * imported as vmuskd, so signatures must match the expect declarations.
 */
public actual object SyravanCoreAPI {
    public actual suspend fun clearRecording(): Unit = catchValue("clearRecording") {
        vmuskd.clearRecording()
    }

    public actual suspend fun clearRegisteredVoices(): Unit = catchValue("clearRegisteredVoices") {
        vmuskd.clearRegisteredVoices()
    }

    public actual suspend fun destroySDK(): Unit = catchValue("destroySDK") {
        vmuskd.destroySDK()
    }

    public actual suspend fun dispatchEvents(): Unit = catchValue("dispatchEvents") {
        vmuskd.dispatchEvents()
    }

    public actual suspend fun flushLogger(): Unit = catchValue("flushLogger") {
        vmuskd.flushLogger()
    }

    public actual suspend fun getAiThreadPriority(): VcmdThreadPriority = catchValue("getAiThreadPriority") {
        // Converts to the common VcmdThreadPriority so callers never see the SDK type.
        vmuskd.getAiThreadPriority().toVcmdThreadPriority()
    }

    public actual suspend fun getAllResourcesCount(): Long = catchValue("getAllResourcesCount") {
        vmuskd.getAllResourcesCount()
    }

    public actual suspend fun getAllResourcesInfo(): List<VcmdResourceInfo> = catchValue("getAllResourcesInfo") {
        // Maps each entry; an empty SDK list yields an empty list.
        vmuskd.getAllResourcesInfo().map { it.toVcmdResourceInfo() }
    }

    public actual suspend fun getBackgroundSoundsEnabled(): Boolean = catchValue("getBackgroundSoundsEnabled") {
        // The public name differs from the SDK's isBackgroundSoundsEnabled, and the catchValue
        // label follows the public name.
        vmuskd.isBackgroundSoundsEnabled()
    }

    public actual suspend fun getBlockSize(): Long = catchValue("getBlockSize") {
        vmuskd.getBlockSize()
    }

    public actual suspend fun getBypassEnabled(): Boolean = catchValue("getBypassEnabled") {
        vmuskd.getBypass()
    }
}
