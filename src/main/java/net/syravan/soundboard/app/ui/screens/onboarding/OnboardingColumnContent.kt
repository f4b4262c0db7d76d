/*
 * Lays out the onboarding sound grid above an up-arrow image in a centered, full-width column with
 * 20 dp gaps. Both the sound list and the arrow flag come in as Compose State objects and are read
 * only inside Content, so a change to either recomposes this column rather than the caller that
 * built the class.
 */
package net.syravan.soundboard.app.ui.screens.onboarding

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import net.syravan.soundboard.domain.models.sounds.VMSound
import net.syravan.soundboard.presentation.onboarding.OnboardingScreenViewModel

internal class OnboardingColumnContent(
    private val viewModel: OnboardingScreenViewModel,
    private val onboardingSounds: State<List<VMSound>>,
    private val showArrowUp: State<Boolean>,
) {
    @Composable
    fun AnimatedVisibilityScope.Content() {
        Column(
            modifier = Modifier.fillMaxWidth(),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.spacedBy(20.dp),
        ) {
            // The grid gets a plain list snapshot from onboardingSounds.value, so it sees a new
            // list on each recomposition.
            OnboardingSoundsGrid(
                viewModel = viewModel,
                onboardingSounds = onboardingSounds.value,
            )

            // animateEnterExit with no arguments ties the arrow's default enter and exit animation
            // to this inner visibility, which showArrowUp drives.
            AnimatedVisibility(
                visible = showArrowUp.value,
                content = { ArrowUpImage(modifier = Modifier.animateEnterExit()) },
            )
        }
    }
}
