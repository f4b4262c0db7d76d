/*
 * Lays out the onboarding screen as one full-size column of sections, each shown or hidden by its
 * own Boolean State, with a voice selector sheet and a welcome overlay stacked above it. The
 * States are read during composition, so when the view model changes one of them, the matching
 * piece appears or disappears, and taps flow back to the view model through its methods. The
 * message box measures itself into messageSize, a MutableState that the arrow placed just above
 * the message reads, so two sibling sections are linked through that shared value. The arrow and
 * the voice section both follow showVoiceButton, so they appear together.
 */
package net.syravan.soundboard.app.ui.screens.onboarding

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp
import net.syravan.soundboard.app.ui.screens.main.sheets.VoiceSelectorSheet
import net.syravan.soundboard.app.ui.tokens.colorSurfaceNeutralDeep
import net.syravan.soundboard.data.usersettings.GridItemSize
import net.syravan.soundboard.domain.models.sounds.VMSound
import net.syravan.soundboard.domain.models.voice.VMVoice
import net.syravan.soundboard.domain.usecases.grid.manager.GridManagerState
import net.syravan.soundboard.presentation.onboarding.OnboardingScreenViewModel
import net.syravan.soundboard.presentation.onboarding.models.OnboardingSurveyOption

@Composable
internal fun Box(
    scope: BoxWithConstraintsScope,
    showArrowDown: State<Boolean>,
    showArrowUp: State<Boolean>,
    showVoiceSelectorSheet: State<Boolean>,
    gridManagerState: State<GridManagerState>,
    voiceSelectorVoices: State<List<VMVoice>>,
    viewModel: OnboardingScreenViewModel,
    showNoHeadphonesMessage: State<Boolean>,
    showSurvey: State<Boolean>,
    surveyOptions: List<OnboardingSurveyOption>,
    showSoundsGrid: State<Boolean>,
    onboardingSounds: State<List<VMSound>>,
    showWelcome: State<Boolean>,
    message: State<String>,
    showActionButton: State<Boolean>,
    density: Density,
    showVoiceButton: State<Boolean>,
    messageSize: MutableState<DpSize>,
    bottomBarHeight: Float,
    arrowDownHeight: Float,
    spacersHeight: Float,
    showConsoleButton: State<Boolean>,
) {
    // Children of this outer box are drawn in declaration order, so the sheet and the welcome
    // overlay, declared after the column, paint on top of it.
    Box(
        modifier = Modifier,
        contentAlignment = Alignment.TopStart,
    ) {
        Column(
            modifier =
                Modifier
                    .background(color = colorSurfaceNeutralDeep)
                    .fillMaxSize(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            AnimatedVisibility(
                visible = showSoundsGrid.value,
                content = {
                    Column {
                        // The States are passed unread, so the content reads them itself.
                        with(OnboardingColumnContent(viewModel, onboardingSounds, showArrowUp)) { Content() }
                    }
                },
            )
            AnimatedVisibility(
                visible = showConsoleButton.value,
                content = { ConsoleButtonComposition() },
            )
            // Fixed 32 dp gaps stay in place even when the sections around them are hidden, so the
            // message keeps the same distance from the arrow above and whatever comes below.
            Spacer(modifier = Modifier.height(32.dp))
            // Uses the same flag as the voice section further down, so both enter and leave
            // together; the arrow takes messageSize, which the box below writes after each layout.
            AnimatedVisibility(
                visible = showVoiceButton.value,
                content = {
                    OnboardingArrowDown(
                        arrowDownHeight = arrowDownHeight,
                        bottomBarHeight = bottomBarHeight,
                        spacersHeight = spacersHeight,
                        boxScope = scope,
                        messageSize = messageSize,
                    )
                },
            )
            // Keeps the measured message size in dp so the arrow can be placed around it
            Box(
                modifier =
                    Modifier.onSizeChanged { size ->
                        messageSize.value =
                            DpSize(
                                width = with(density) { size.width.toDp() },
                                height = with(density) { size.height.toDp() },
                            )
                    },
            ) {
                Message(message.value)
            }
            Spacer(modifier = Modifier.height(32.dp))
            AnimatedVisibility(
                visible = showArrowDown.value,
                content = { ArrowDownImage() },
            )
            // The survey gets its own vertical scroll, so a long option list scrolls inside the
            // screen instead of pushing the action and voice sections down.
            AnimatedVisibility(
                visible = showSurvey.value,
                content = {
                    Column(
                        modifier =
                            Modifier
                                .fillMaxWidth()
                                .verticalScroll(rememberScrollState()),
                    ) {
                        // Picking an option calls onSurveyOptionSelected on the view model
                        // directly through a function reference.
                        Survey(
                            list = surveyOptions,
                            function = viewModel::onSurveyOptionSelected,
                        )
                    }
                },
            )
            AnimatedVisibility(
                visible = showActionButton.value,
                content = { ActionButton(viewModel = viewModel) },
            )
            AnimatedVisibility(
                visible = showVoiceButton.value,
                content = {
                    OnboardingScreenVoiceSection(viewModel = viewModel, gridManagerState = gridManagerState)
                },
            )
        }
        // Unlike the other sections, the sheet is not animated: it leaves composition entirely as
        // soon as the flag turns false.
        if (showVoiceSelectorSheet.value) {
            // Arguments are positional, so their order must match the sheet's parameter list;
            // remember(viewModel) keeps the same callback objects across recompositions for as
            // long as the view model instance does not change, and the item size is fixed at
            // Medium.
            VoiceSelectorSheet(
                gridManagerState.value,
                voiceSelectorVoices.value,
                false,
                false,
                showNoHeadphonesMessage.value,
                remember(viewModel) { viewModel::onGridVoiceTap },
                GridItemSize.Medium,
                null,
                remember(viewModel) { viewModel::onBottomSheetCollapsed },
                null,
            )
        }
        // Declared last, so it covers the column and the sheet, and it uses plain fades instead of
        // the default enter and exit animations that the other sections get.
        AnimatedVisibility(
            visible = showWelcome.value,
            enter = fadeIn(),
            exit = fadeOut(),
            content = { WelcomeComposition() },
        )
    }
}
