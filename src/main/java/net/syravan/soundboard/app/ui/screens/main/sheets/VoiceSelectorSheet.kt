/*
 * Builds a modal bottom sheet for picking a voice from a grid, with a footer bar that holds an
 * optional headphones warning and a button that closes the sheet. VoiceSelectorSheet works out the
 * minimum cell width and the footer height, then stacks two layers in one Box. The first layer is
 * a column with optional realtime stats and VoicesSelector. The second is the footer, pinned to
 * the bottom and drawn over the first. VoicesSelector ends with a blank box of footerHeight so its
 * content can end above the overlaid footer, and VoicesGrid and PlaceholderGrid share the same
 * column-width arithmetic.
 */
package net.syravan.soundboard.app.ui.screens.main.sheets

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.calculateEndPadding
import androidx.compose.foundation.layout.calculateStartPadding
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.rememberLazyGridState
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.SheetState
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import kotlin.math.floor
import kotlinx.coroutines.launch
import net.syravan.kmm.usdkwrapper.realtime.VMRealtimeStats
import net.syravan.lokalise.Lokalise
import net.syravan.soundboard.app.ui.atoms.VMText
import net.syravan.soundboard.app.ui.extensions.conditional
import net.syravan.soundboard.app.ui.molecules.RoundedCornersButton
import net.syravan.soundboard.app.ui.molecules.RoundedCornersButtonStyle
import net.syravan.soundboard.app.ui.molecules.modalsheet.VMModalSheet
import net.syravan.soundboard.app.ui.screens.main.items.VoicePlaceholderItem
import net.syravan.soundboard.app.ui.tokens.colorBorderInverted
import net.syravan.soundboard.app.ui.tokens.colorSurfaceNeutralStrong
import net.syravan.soundboard.app.ui.tokens.colorTextDefault
import net.syravan.soundboard.app.ui.tokens.colorTextInverted
import net.syravan.soundboard.app.ui.tokens.colorTextWarning
import net.syravan.soundboard.app.ui.tokens.VMTextStyle
import net.syravan.soundboard.data.usersettings.GridItemSize
import net.syravan.soundboard.domain.models.voice.VMVoice
import net.syravan.soundboard.domain.usecases.grid.manager.GridManagerState

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun VoiceSelectorSheet(
  gridManagerState: GridManagerState,
  voicesList: List<VMVoice>,
  sessionExists: Boolean,
  userIsPro: Boolean,
  showNoHeadphonesMessage: Boolean,
  onVoiceSelection: (VMVoice) -> Unit,
  gridItemSize: GridItemSize,
  stats: VMRealtimeStats?,
  onDismiss: () -> Unit,
  onLoginButtonTap: (() -> Unit)?,
) {
  // Cells are at least 100dp times the grid size scale. For example, a scale of 1.2 gives 120dp,
  // which VoicesGrid and PlaceholderGrid divide into the available width.
  val minItemWidth = 100.dp * gridItemSize.scale
  // Must match VoiceSelectorFooter: a 48dp button with 40dp padding above and below is 128dp, and
  // 212dp with the headphones message: its 32dp padding above and below and one 20dp line of
  // body2Bold. Change both together.
  val footerHeight = 48.dp + 40.dp * 2 + if (showNoHeadphonesMessage) 32.dp * 2 + 20.dp else 0.dp
  // skipPartiallyExpanded opens the sheet straight to full height. The same state goes to the
  // footer so its button can hand it to hideSheetThenDismiss.
  val modalBottomSheetState =
    rememberModalBottomSheetState(
      skipPartiallyExpanded = true,
    )
  VMModalSheet(
    onDismiss = onDismiss,
    sheetState = modalBottomSheetState,
  ) {
    // Both columns share this Box, so the footer, declared second, is drawn on top of the bottom
    // of the grid column, and its solid background covers what lies beneath.
    Box(contentAlignment = Alignment.TopStart) {
      // Voices grid
      Column(
        modifier = Modifier
          .align(Alignment.TopCenter)
          .padding(start = 32.dp, end = 32.dp)
        ,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
      ) {
        // The stats line appears only when stats are non-null.
        stats?.let { RealtimeStats(it) }
        VoicesSelector(
          gridManagerState = gridManagerState,
          voicesList = voicesList,
          sessionExists = sessionExists,
          userIsPro = userIsPro,
          onVoiceSelection = onVoiceSelection,
          minItemWidth = minItemWidth,
          footerHeight = footerHeight,
          onLoginButtonTap = onLoginButtonTap,
        )
      }

      // Footer
      Column(
        modifier = Modifier
          .align(Alignment.BottomCenter)
          .fillMaxWidth()
          .background(colorSurfaceNeutralStrong),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally,
      ) {
        HorizontalDivider(
          modifier = Modifier.fillMaxWidth(),
          thickness = 1.dp,
          color = colorBorderInverted,
        )
        VoiceSelectorFooter(
          gridManagerState = gridManagerState,
          modalBottomSheetState = modalBottomSheetState,
          showNoHeadphonesMessage = showNoHeadphonesMessage,
          onDismiss = onDismiss,
        )
      }

    }

  }
}

@Composable
private fun RealtimeStats(stats: VMRealtimeStats?) {
  // inputFactor holds the audio-thread factor (printed after "RTF") and mainThreadFactor holds the
  // AI-thread factor (after "AI RTF"). Both use two decimals in the default locale. Null stats
  // would show 0.00 and 0 dropouts, though the sheet only calls this with non-null stats.
  val inputFactor = String.format("%.2f", stats?.averageAudioThreadRealtimeFactor ?: 0.0)
  val mainThreadFactor = String.format("%.2f", stats?.averageAiThreadRealtimeFactor ?: 0.0)
  Text(
    text = "RTF $inputFactor - AI RTF: $mainThreadFactor - D: ${stats?.aiNodeDropouts ?: 0L}",
    color = Color.White,
    modifier = Modifier.padding(start = 10.dp)
  )
}

/**
 * Emits its children straight into the caller's layout, here the sheet's Column, in this order:
 * title, voices grid, optional placeholder grid, then a blank footer-sized box. footerHeight is
 * used twice: as that blank space, and as requiredParentHeight for VoicesGrid.
 */
@Composable
fun VoicesSelector(
  gridManagerState: GridManagerState,
  voicesList: List<VMVoice>,
  sessionExists: Boolean,
  userIsPro: Boolean,
  onVoiceSelection: (VMVoice) -> Unit,
  contentPadding: PaddingValues = PaddingValues(start = 0.dp, top = 0.dp, end = 0.dp, bottom = 0.dp),
  minItemWidth: Dp,
  footerHeight: Dp,
  onLoginButtonTap: (() -> Unit)?,
) {
  Spacer(Modifier.height(8.dp))

  VMText(
    modifier = Modifier.fillMaxWidth(),
    text = Lokalise.voiceSelectorTitle,
    textStyle = VMTextStyle.body2,
    color = colorTextDefault,
    textAlign = TextAlign.Center,
  )

  Spacer(Modifier.height(20.dp))

  VoicesGrid(
    voicesList = voicesList,
    gridManagerState = gridManagerState,
    contentPadding = contentPadding,
    sessionExists = sessionExists,
    userIsPro = userIsPro,
    minItemWidth = minItemWidth,
    requiredParentHeight = footerHeight,
    onVoiceSelection = onVoiceSelection,
  )

  // The placeholders need both no session and a non-null login callback; if either fails, only the
  // blank footer box follows the grid.
  if (!sessionExists && onLoginButtonTap != null) {
    PlaceholderGrid(
      contentPadding = PaddingValues(0.dp),
      minItemWidth = minItemWidth,
      onLoginButtonTap = onLoginButtonTap,
    )
  }

  // Spaceholder for footer
  Box(modifier = Modifier.height(footerHeight).fillMaxWidth())
}

/**
 * Fits as many columns of at least minItemWidth as the measured width allows, then stretches them
 * to share that width equally.
 */
@Composable
fun VoicesGrid(
  modifier: Modifier = Modifier,
  voicesList: List<VMVoice>,
  gridManagerState: GridManagerState,
  contentPadding: PaddingValues,
  sessionExists: Boolean,
  userIsPro: Boolean,
  minItemWidth: Dp,
  requiredParentHeight: Dp,
  onVoiceSelection: (VMVoice) -> Unit,
) {
  BoxWithConstraints(modifier = modifier) {
    // Start and end padding are read for left-to-right only. With the sheet's default zero
    // padding, both are 0dp and the full maxWidth is available.
    val leftPadding = contentPadding.calculateStartPadding(LayoutDirection.Ltr)
    val rightPadding = contentPadding.calculateEndPadding(LayoutDirection.Ltr)
    val availableGridWidth = maxWidth - leftPadding - rightPadding
    // For example, 328dp of width with 100dp cells gives floor(3.28) = 3 columns of 109.33dp each.
    // A width under 100dp still gives one column because of coerceAtLeast.
    val itemCount = floor(availableGridWidth / minItemWidth).coerceAtLeast(1f)
    val itemWidth = availableGridWidth / itemCount

    val gridState = rememberLazyGridState()
    // When there is no session, conditional is given a height of this box's max height less
    // requiredParentHeight (the footer height from VoicesSelector).
    Box(
      modifier = Modifier.conditional(!sessionExists, trueModifier = { height(maxHeight - requiredParentHeight) }),
      contentAlignment = Alignment.TopStart,
    ) {
      LazyVerticalGrid(
        columns = GridCells.Fixed(itemCount.toInt()),
        state = gridState,
        contentPadding = contentPadding,
        verticalArrangement = Arrangement.spacedBy(10.dp),
        horizontalArrangement = Arrangement.spacedBy(10.dp),
      ) {
        // Each cell gets the whole list plus its index, together with the computed itemWidth. The
        // 10dp gaps between cells come from the grid's spacedBy arrangements.
        items(voicesList.size) { index ->
          VoicesGridItem(
            voicesList = voicesList,
            gridManagerState = gridManagerState,
            userIsPro = userIsPro,
            itemWidth = itemWidth,
            onVoiceSelection = onVoiceSelection,
            index = index,
          )
        }
      }
    }
  }
}

/**
 * Draws a fixed block of five rows with three placeholder cells each and lays a login button over
 * it, 48dp from the top. Only itemWidth from the width arithmetic sets the cell size, so each row
 * holds three cells of that width whatever the column count works out to.
 */
@Composable
fun PlaceholderGrid(
  modifier: Modifier = Modifier,
  contentPadding: PaddingValues,
  minItemWidth: Dp,
  onLoginButtonTap: () -> Unit,
) {
  BoxWithConstraints(modifier = modifier) {
    val leftPadding = contentPadding.calculateStartPadding(LayoutDirection.Ltr)
    val rightPadding = contentPadding.calculateEndPadding(LayoutDirection.Ltr)
    val availableGridWidth = maxWidth - leftPadding - rightPadding
    val itemCount = floor(availableGridWidth / minItemWidth).coerceAtLeast(1f)
    val itemWidth = availableGridWidth / itemCount

    // The button is declared after the Column in the same Box, so it is drawn on top of the
    // placeholders.
    Box(contentAlignment = Alignment.TopStart) {
      Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
      ) {
        for (row in 0 until 5) {
          Row(horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.Top) {
            VoicePlaceholderItem(modifier = Modifier, itemWidth = itemWidth)
            VoicePlaceholderItem(modifier = Modifier, itemWidth = itemWidth)
            VoicePlaceholderItem(modifier = Modifier, itemWidth = itemWidth)
          }
        }
        Spacer(Modifier.height(16.dp))
      }

      RoundedCornersButton(
        modifier = Modifier
          .align(Alignment.TopCenter)
          .padding(top = 48.dp)
        .height(48.dp),
        onTap = onLoginButtonTap,
        style = RoundedCornersButtonStyle.Secondary,
      ) {
        VMText(
          modifier = Modifier,
          text = Lokalise.voiceSelectorLoginTitle,
          textStyle = VMTextStyle.body1Bold,
          color = colorTextDefault,
        )
      }
    }
  }
}

/**
 * The warning only fades, with no size animation. It takes its full height as soon as it starts to
 * appear and gives that height back only once the fade-out ends, while footerHeight in the sheet
 * switches at once with showNoHeadphonesMessage.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun VoiceSelectorFooter(
  gridManagerState: GridManagerState,
  modalBottomSheetState: SheetState,
  showNoHeadphonesMessage: Boolean,
  onDismiss: () -> Unit,
) {
  // This scope follows this composable's lifetime. The tap handler runs hideSheetThenDismiss
  // inside a coroutine launched from it.
  val scope = rememberCoroutineScope()
  AnimatedVisibility(
    visible = showNoHeadphonesMessage,
    enter = fadeIn(),
    exit = fadeOut(),
  ) {
    Row(Modifier.padding(32.dp)) {
      VMText(
        text = Lokalise.voiceSelectorHeadphonesRequiredError,
        textStyle = VMTextStyle.body2Bold,
        color = colorTextWarning
      )
    }
  }
  // Padding comes before height, so 48dp is the button itself and the 40dp sits outside it on each
  // side, giving the 128dp total that the sheet assumes.
  val buttonModifier =
    Modifier
      .padding(vertical = 40.dp)
      .height(48.dp)
  RoundedCornersButton(
    modifier = buttonModifier,
    onTap = {
      scope.launch {
        hideSheetThenDismiss(
          sheetState = modalBottomSheetState,
          onDismiss = onDismiss,
        )
      }
    }
  ) {
    // With no selected voice, the name falls back to an empty string. maxLines = 1 keeps a long
    // name from wrapping and growing the button past the height the sheet reserves.
    val voiceName = gridManagerState.selectedVoice?.name.orEmpty()
    Text(
      text = Lokalise.voiceSelectorSelectButtonTitle(voiceName),
      style = VMTextStyle.body1Bold.style,
      color = colorTextInverted,
      maxLines = 1,
    )
  }
}
