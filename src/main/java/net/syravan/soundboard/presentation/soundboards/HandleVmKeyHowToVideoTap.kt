/*
 * Opens the view model's how-to video URL in a web view, doing nothing when it is null or empty.
 */
package net.syravan.soundboard.presentation.soundboards

suspend fun MainScreenViewModel.handleVmKeyHowToVideoTap() {
    if (vmKeyHowToVideoUrl.isNullOrEmpty()) return

    navigateToWebViewUseCase(vmKeyHowToVideoUrl!!)
}
