package net.syravan.soundboard.app.ui.screens.controller.vmforpc

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

import net.syravan.lokalise.Lokalise
import net.syravan.soundboard.app.ui.tokens.VMTextStyle
import net.syravan.soundboard.app.ui.tokens.colorTextDefault
import net.syravan.soundboard.app.ui.tokens.gray600

// Label shown inside the download button of the VM for PC screen.
@Suppress("ktlint")
internal val downloadButtonContent: @Composable (() -> Unit) = {
    Text(
        text = Lokalise.vmForPCScreenDownloadButtonText,
        color = colorTextDefault,
        style = VMTextStyle.body1Bold.style,
    )
}

// Label shown inside the controller button of the VM for PC screen.
@Suppress("ktlint")
internal val controllerButtonContent: @Composable (() -> Unit) = {
    Text(
        text = Lokalise.vmForPCScreenControllerButtonText,
        color = gray600,
        style = VMTextStyle.body1Bold.style,
    )
}
