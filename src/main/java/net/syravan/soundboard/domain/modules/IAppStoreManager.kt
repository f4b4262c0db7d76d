package net.syravan.soundboard.domain.modules

/**
 * Returns Unit, so callers cannot learn whether the dialog appeared.
 */
interface IAppStoreManager {
    /**
     * Trigger the in-app review dialog of the current store
     */
    suspend fun showInAppReviewDialog()
}
