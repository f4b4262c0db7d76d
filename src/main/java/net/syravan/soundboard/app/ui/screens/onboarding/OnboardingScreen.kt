/*
 * Builds the onboarding screen in Compose, with a portrait lock, from many StateFlow values held
 * by OnboardingScreenViewModel. The screen recomposes whenever any of those values changes.
 * Boolean flags choose what fills the middle box, which bottom button shows, whether the arrows
 * show and whether the voice selector sheet opens. Vertical placement comes from the screen's
 * constraints: a background image height derived from the width, an offset derived from the height
 * left under that image, and a middle-box height that also depends on a measured spacer. Every
 * tap, whether on a button, survey option, sound, voice or sheet dismiss, is handed to a view
 * model method, so the steps themselves advance in the view model.
 */
package net.syravan.soundboard.app.ui.screens.onboarding

import android.content.res.Configuration
import androidx.compose.foundation.Image
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.calculateEndPadding
import androidx.compose.foundation.layout.calculateStartPadding
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.sizeIn
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.rememberLazyGridState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.toSize
import coil.compose.AsyncImage
import coil.request.CachePolicy
import coil.request.ImageRequest
import net.syravan.lokalise.Lokalise
import net.syravan.soundboard.app.R
import net.syravan.soundboard.app.ui.atoms.VMText
import net.syravan.soundboard.app.ui.composables.components.LockScreenOrientation
import net.syravan.soundboard.app.ui.molecules.CircleButton
import net.syravan.soundboard.app.ui.navigation.ScreenComp
import net.syravan.soundboard.app.ui.organisms.RoundedCornersTextButton
import net.syravan.soundboard.app.ui.screens.main.sheets.VoiceSelectorSheet
import net.syravan.soundboard.app.ui.screens.main.topbar.ExternalSourceSwitch
import net.syravan.soundboard.app.ui.tokens.VMTextStyle
import net.syravan.soundboard.app.ui.tokens.colorTextDefault
import net.syravan.soundboard.app.ui.tokens.colorTextInverted
import net.syravan.soundboard.domain.models.common.VMExternalSource
import net.syravan.soundboard.domain.models.sounds.VMSound
import net.syravan.soundboard.data.usersettings.GridItemSize
import net.syravan.soundboard.domain.modules.navigator.NavigationRequest
import net.syravan.soundboard.domain.usecases.grid.manager.GridManagerState
import net.syravan.soundboard.presentation.onboarding.OnboardingScreenViewModel
import net.syravan.soundboard.presentation.onboarding.models.OnboardingSurveyOption
import net.syravan.soundboard.presentation.voice.cachedImageUrl
import org.koin.compose.viewmodel.koinViewModel
import org.koin.core.parameter.parametersOf

/**
 * Entry composable for the onboarding route. The view model comes from Koin with navRequest as its
 * parameter unless a caller passes one in.
 */
@Composable
fun OnboardingScreen(
    navRequest: NavigationRequest<*>,
    viewModel: OnboardingScreenViewModel = koinViewModel { parametersOf(navRequest) },
) {
    // Each of these collectAsState calls subscribes for as long as the screen is in composition,
    // and any new value recomposes the body below.
    val onboardingSounds by viewModel.onboardingSounds.collectAsState()
    val message by viewModel.stepMessage.collectAsState()
    val showSoundsGrid by viewModel.showSoundsGrid.collectAsState()
    val showArrowUp by viewModel.showArrowUp.collectAsState()
    val showArrowDown by viewModel.showArrowDown.collectAsState()
    val showActionButton by viewModel.showActionButton.collectAsState()
    val showVoiceButton by viewModel.showVoiceButton.collectAsState()
    val showVoiceSelectorSheet by viewModel.showVoiceSelectorSheet.collectAsState()
    val gridManagerState by viewModel.gridManagerState.collectAsState()
    val voiceSelectorVoices by viewModel.voiceSelectorVoices.collectAsState()
    val showNoHeadphonesMessage by viewModel.showNoHeadphonesMessage.collectAsState()
    val showConsoleButton by viewModel.showConsoleButton.collectAsState()
    val showSurvey by viewModel.showSurvey.collectAsState()
    val showWelcome by viewModel.showWelcome.collectAsState()

    // Measured size of the message spacer further down, written by its onSizeChanged callback. It
    // starts at zero, so the first layout uses a different availableHeight and a new pass follows
    // once the real size arrives.
    var messageSize by remember { mutableStateOf(DpSize.Zero) }
    val density = LocalDensity.current
    val bottomBarHeight = 96.dp
    val arrowDownHeight = 88.dp
    // Adds up to 150dp, the fixed spacer heights that availableHeight takes off along with the
    // other fixed parts.
    val spacersHeight = 20.dp + 32.dp + 32.dp + 33.dp + 33.dp
    val surveyOptions = viewModel.surveyOptions

    // Portrait is locked because every height below is derived from a portrait width/height split.
    LockScreenOrientation(orientation = Configuration.ORIENTATION_PORTRAIT)
    // Gives the maxWidth and maxHeight that the image height, content offset and availableHeight
    // are all computed from.
    BoxWithConstraints(modifier = Modifier) {
        // full background image at the bottom for white background steps: behind the screen's
        // column, so the body lays over it
        if (showSoundsGrid || showConsoleButton || showSurvey || showWelcome) {
            // Drawn before ScreenComp, so it lies under the whole screen body. This uses the same
            // four flags that make bgImageHeight non-zero below.
            WelcomeBgImage()
        }
        ScreenComp(viewModel) {
            // calculate background image height to count in composition offsets
            val bgImageHeight = if (showSoundsGrid || showConsoleButton || showSurvey || showWelcome) {
                // The ratio is 1.25, so the image height is the width divided by 1.25. For
                // example, a 411dp wide screen gives about 328.8dp.
                val bgImageAspectRatio = 375f / 300f //design width/height
                (this.maxWidth / bgImageAspectRatio)
            } else 0.dp
            // offset for body content; the image lies behind the body and availableHeight below
            // takes its height off on its own, so the offset does not hold it
            var contentOffset = 0.dp
            if (maxHeight - bgImageHeight > 512.dp) {
                // On tall screens the content moves down by a share of the height left under the
                // background image. The share is (1 - 512/896), about 0.43. For example, with
                // maxWidth 375dp and maxHeight 896dp, the image is 300dp tall and 596dp is left.
                // That gives about 255dp. At 512dp or less it is a fixed 56dp instead.
                contentOffset += (maxHeight - bgImageHeight) * (1f - 512f/896f)
            } else {
                contentOffset += 56.dp
            }

            // top image
            Column(
                modifier = Modifier.fillMaxWidth().padding(top = contentOffset),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // The up arrow is not counted in availableHeight, so when it shows it pushes
                // everything below it down by its own height.
                if (showArrowUp) {
                    ArrowUpImage()
                }
                // space matching the arrow image height
                Spacer(modifier = Modifier.height(arrowDownHeight))
                // other content (sounds grid or survey)
                val availableHeight =
                    this@BoxWithConstraints.maxHeight - contentOffset -
                            (448.dp + bottomBarHeight - messageSize.height) -
                            spacersHeight -
                            bgImageHeight

                // sizeIn comes before height, so the requested height is clamped to the sizeIn
                // minimums. The box is never shorter than 220dp or narrower than 268dp, however
                // small or negative availableHeight comes out.
                Box(modifier = Modifier.sizeIn(minHeight = 220.dp, minWidth = 268.dp).height(availableHeight)) {
                    // Only the first true branch is drawn, in this order: grid, console, survey,
                    // welcome, no-headphones text, step message. If none holds and the message is
                    // empty, the box stays blank.
                    if (showSoundsGrid) {
                        OnboardingSoundsGrid(viewModel, onboardingSounds)
                    } else if (showConsoleButton) {
                        ConsoleButtonComposition()
                    } else if (showSurvey) {
                        // Five options are taller than this box on a phone, so they scroll.
                        Column(modifier = Modifier.verticalScroll(rememberScrollState())) {
                            // A chosen option goes to onSurveyOptionSelected, and that view model
                            // method decides the next step.
                            Survey(surveyOptions, viewModel::onSurveyOptionSelected)
                        }
                    } else if (showWelcome) {
                        WelcomeComposition()
                    } else if (showNoHeadphonesMessage) {
                        Message(Lokalise.onboardingNoHeadphonesMessage)
                    } else if (message.isNotEmpty()) {
                        Message(message)
                    }
                }
                // space for message
                Spacer(modifier = Modifier.height(33.dp).onSizeChanged {
                            // Converts the measured pixel size to dp with the current density. A
                            // changed value recomposes and recomputes availableHeight above.
                            messageSize = with(density) { it.toSize().toDpSize() }
                        })
                // A second 33dp gap. Together with the spacer above it, it makes up the two 33dp
                // terms in spacersHeight.
                Spacer(modifier = Modifier.height(33.dp))
                // this button has the same height as VoiceButton
                // so we can simply replace one with the other
                Column(
                    modifier = Modifier.height(bottomBarHeight - 20.dp),
                    verticalArrangement = Arrangement.Center
                ) {
                    // STEP5 shows both: its action button is the only way on, so it comes first
                    if (showActionButton) {
                        // The title and the tap both come straight from the view model, see
                        // ActionButton.
                        ActionButton(viewModel)
                    } else if (showVoiceButton) {
                        // With only the voice flag set, the voice button takes the action button's
                        // place. A tap goes to onBottomBarVoiceTap, which opens the voice selector
                        // from the view model side.
                        VoiceButton(gridManagerState) { viewModel.onBottomBarVoiceTap() }
                    }
                }

                // Like the up arrow, its height is outside availableHeight and is added below the
                // bottom bar.
                if (showArrowDown) {
                    ArrowDownImage()
                }
            }

            // space for VoiceButton, below the body: contentOffset already measures the body from
            // the screen's top
            Spacer(modifier = Modifier.height(96.dp))
            // When both flags are set, the action button stays in the body's bottom bar and the
            // voice button is drawn here instead. It sits at the bottom of a 160dp column with
            // 20dp under it.
            if (showVoiceButton && showActionButton) {
                Column(
                    modifier = Modifier.height(bottomBarHeight + 64.dp).fillMaxWidth(),
                    verticalArrangement = Arrangement.Bottom
                ) {
                    VoiceButton(gridManagerState) { viewModel.onBottomBarVoiceTap() }
                    Spacer(modifier = Modifier.height(20.dp))
                }
            }

            // A voice picked in the sheet goes to onGridVoiceTap, and a dismiss goes to
            // onBottomSheetCollapsed. Hiding the sheet then depends on the view model clearing
            // showVoiceSelectorSheet.
            if(showVoiceSelectorSheet) {
                // No session or Pro state is known during onboarding, so both are passed as false,
                // as the alternative layout does.
                VoiceSelectorSheet(
                    gridManagerState = gridManagerState,
                    voicesList = voiceSelectorVoices,
                    sessionExists = false,
                    userIsPro = false,
                    showNoHeadphonesMessage = showNoHeadphonesMessage,
                    onVoiceSelection = viewModel::onGridVoiceTap,
                    gridItemSize = GridItemSize.Medium,
                    stats = null,
                    onDismiss = viewModel::onBottomSheetCollapsed,
                    onLoginButtonTap = null,
                )
            }
        }
    }
}

/**
 * Right-aligned column for the console step: a 20dp gap, a non-working console switch, a 32dp gap,
 * then the up arrow under the switch.
 */
@Composable
internal fun ConsoleButtonComposition() {
    Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.End) {
        Column(horizontalAlignment = Alignment.CenterHorizontally) {
            Spacer(modifier = Modifier.height(20.dp))
            ConsoleFakeButton()
            Spacer(modifier = Modifier.height(32.dp))
            ArrowUpImage()
        }
    }
}

/**
 * One full-width SurveyButton per option, in list order and spaced 16dp apart. Each tap passes its
 * option to function. An empty list draws an empty column.
 */
@Composable
internal fun Survey(list: List<OnboardingSurveyOption>, function: (OnboardingSurveyOption) -> Unit) {
    Column(
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.spacedBy(16.dp),
        modifier = Modifier.fillMaxWidth()
    ) {
        for(option in list) {
            SurveyButton(option, function)
        }
    }
}

/**
 * Shows ExternalSourceSwitch for the console source, fixed to unchecked and with a title tap that
 * does nothing. The remembered empty lambda stays the same instance across recompositions.
 */
@Composable
private fun ConsoleFakeButton() {
    ExternalSourceSwitch(
        modifier = Modifier.height(40.dp).padding(horizontal = 32.dp),
        selectedExternalSource = VMExternalSource.Console,
        checked = false,
        onTitleTap = remember { {} },
        null
    )
}

/**
 * A 92dp circular button showing the selected voice's picture. The image source falls back in
 * order: cached URL, then remote URL, then the default voice drawable. A null selected voice goes
 * straight to the drawable. Coil loads it with a crossfade and disk caching, and crops it to a
 * circle.
 */
@Composable
private fun VoiceButton(state: GridManagerState, function: () -> Unit) {
    val selectedVoice = state.selectedVoice
    val buttonWidth = 92.dp
    CircleButton(
        modifier = Modifier.size(buttonWidth),
        highlighted = false,
        onTap = function,
    ) {
        val context = LocalContext.current
        AsyncImage(
            model = ImageRequest.Builder(context)
                .data(
                    selectedVoice?.cachedImageUrl
                        ?: selectedVoice?.remoteImageUrl ?: R.drawable.ic_default_voice
                )
                .crossfade(true)
                .diskCachePolicy(CachePolicy.ENABLED)
                .build(),
            contentDescription = "",
            modifier = Modifier
                .clip(RoundedCornerShape(buttonWidth))
                .width(buttonWidth)
                .height(buttonWidth),
            contentScale = ContentScale.Crop
        )
    }
}

/**
 * Centered h4 text with 38dp side padding. Anything past 26 lines is cut with an ellipsis.
 */
@Composable
fun Message(message: String) {
    Text(
        modifier = Modifier.padding(horizontal = 38.dp),
        text = message,
        style = VMTextStyle.h4.style,
        color = colorTextDefault,
        overflow = TextOverflow.Ellipsis,
        maxLines = 26,
        textAlign = TextAlign.Center,
    )
}

/**
 * Full-width 48dp button whose title is collected from actionButtonTitle, so a new title
 * recomposes it. A tap calls onActionButtonTap.
 */
@Composable
fun ActionButton(viewModel: OnboardingScreenViewModel) {
    RoundedCornersTextButton(
        modifier = Modifier
            .height(48.dp)
            .fillMaxWidth()
            .padding(horizontal = 32.dp),
        text = viewModel.actionButtonTitle.collectAsState().value,
        onTap = viewModel::onActionButtonTap
    )
}

/**
 * Same shape as ActionButton, but the title comes from option.title() and may wrap to two lines. A
 * tap hands this option to action.
 */
@Composable
fun SurveyButton(option: OnboardingSurveyOption, action: (OnboardingSurveyOption) -> Unit) {
    RoundedCornersTextButton(
        modifier = Modifier
            .height(48.dp)
            .fillMaxWidth()
            .padding(horizontal = 32.dp),
        text = option.title(),
        maxLines = 2,
        onTap = { action(option) }
    )
}

/**
 * Decorative up arrow scaled to fit its bounds. The caller's modifier sets size and position.
 */
@Composable
fun ArrowUpImage(modifier: Modifier = Modifier) {
    Image(
        painter = painterResource(R.drawable.onboarding_arrow_up),
        contentDescription = null,
        contentScale = ContentScale.Fit,
        modifier = modifier
    )
}

/**
 * Decorative down arrow, drawn the same way as ArrowUpImage.
 */
@Composable
fun ArrowDownImage(modifier: Modifier = Modifier) {
    Image(
        painter = painterResource(R.drawable.onboarding_arrow_down),
        contentDescription = null,
        contentScale = ContentScale.Fit,
        modifier = modifier
    )
}

/**
 * Fills the parent, draws the welcome background under it, then centers the welcome text over it
 * in the inverted text color.
 */
@Composable
fun WelcomeComposition() {
    Box(contentAlignment = Alignment.Center, modifier = Modifier.fillMaxSize()) {
        WelcomeBgImage()
        VMText(
            modifier = Modifier.fillMaxWidth(),
            textStyle = VMTextStyle.h3,
            text = Lokalise.onboardingWelcomeMessage,
            color = colorTextInverted,
            textAlign = TextAlign.Center
        )
    }
}

/**
 * FillBounds stretches the image to the parent's full size and ignores its aspect ratio.
 */
@Composable
fun WelcomeBgImage() {
    Image(
        painter = painterResource(R.drawable.onboarding_welcome_bg),
        contentDescription = null,
        modifier = Modifier.fillMaxSize(),
        contentScale = ContentScale.FillBounds
    )
}

/**
 * Three-column grid of onboarding sounds in the order the list gives. Each cell is a square sized
 * from the available width.
 */
@Composable
fun OnboardingSoundsGrid(viewModel: OnboardingScreenViewModel, onboardingSounds: List<VMSound>) {
    BoxWithConstraints {

        val paddingSides = 20.dp
        // The side padding also feeds itemWidth. For example, a 375dp width gives (375 - 20 - 20 -
        // 2 × 17) / 3, about 100.3dp per square cell.
        val contentPadding =
            PaddingValues(
                start = paddingSides,
                top = 36.dp,
                end = paddingSides,
                bottom = 0.dp,
            )
        // width of a single cell of the three-column grid
        val itemWidth = (maxWidth -
                contentPadding.calculateStartPadding(LayoutDirection.Ltr) -
                contentPadding.calculateEndPadding(LayoutDirection.Ltr) -
                17.dp * 2) / 3
        // Remembered so the grid keeps its scroll position across recompositions.
        val state = rememberLazyGridState()
        Column {
            LazyVerticalGrid(
                columns = GridCells.Fixed(3),
                contentPadding = contentPadding,
                state = state,
                verticalArrangement = Arrangement.spacedBy(10.dp),
                horizontalArrangement = Arrangement.spacedBy(17.dp),
            ) {
                items(onboardingSounds.size) { index ->
                    val sound = onboardingSounds[index]
                    // Only the two easter-egg sound ids get a working, activated button. Every
                    // other sound becomes an empty placeholder of the same size, so the grid keeps
                    // its shape.
                    if (sound.id == OnboardingScreenViewModel.EASTER_EGG_SOUND_ID_1 ||
                        sound.id == OnboardingScreenViewModel.EASTER_EGG_SOUND_ID_2
                    ) {
                        // isPlaying is read from playingItems for each cell, so a change in the
                        // playing set recomposes the cells that read it. A tap passes the sound to
                        // onSoundSelected.
                        SoundButton(
                            modifier = Modifier.size(itemWidth),
                            sound = sound,
                            isPlaying = viewModel.playingItems.collectAsState().value.contains(sound.id),
                            activated = true,
                            onClick = { viewModel.onSoundSelected(sound) },
                        )
                    } else {
                        EmptySoundButton(modifier = Modifier.size(itemWidth))
                    }
                }
            }
        }
    }
}

/**
 * The voice step's bottom section: the voice button 20dp above the bottom edge of a column as tall
 * as the bottom bar plus 64dp. Tapping it opens the voice selector through the view model.
 */
@Composable
internal fun OnboardingScreenVoiceSection(
    viewModel: OnboardingScreenViewModel,
    gridManagerState: State<GridManagerState>,
) {
    // The 96dp here equals bottomBarHeight in OnboardingScreen. Reading gridManagerState.value in
    // this scope makes a new state recompose the button with the new voice.
    Column(
        modifier = Modifier.height(96.dp + 64.dp).fillMaxWidth(),
        verticalArrangement = Arrangement.Bottom,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        VoiceButton(gridManagerState.value) { viewModel.onBottomBarVoiceTap() }
        Spacer(modifier = Modifier.height(20.dp))
    }
}
