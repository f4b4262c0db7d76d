/*
 * Renders a bottom sheet for inviting people to one soundboard: it lists the soundboard's current
 * followers, each with a remove action, above a footer with share-link and copy-link buttons.
 * Follower list and loading flag come as state flows from the invite view model held by the main
 * screen view model, so the sheet redraws whenever those flows emit. Every tap is forwarded to
 * that view model with the soundboard id. The outer composable creates the sheet state and passes
 * it to the footer, so the share button can animate this same sheet closed before onDismiss runs.
 */
package net.syravan.soundboard.app.ui.screens.main.sheets

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.SheetState
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.em
import androidx.compose.ui.unit.sp

import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import net.syravan.lokalise.Lokalise
import net.syravan.soundboard.app.ui.atoms.VMText
import net.syravan.soundboard.app.ui.molecules.RoundedCornersButton
import net.syravan.soundboard.app.ui.molecules.RoundedCornersButtonStyle
import net.syravan.soundboard.app.ui.molecules.modalsheet.VMModalSheet
import net.syravan.soundboard.app.ui.tokens.VMTextStyle
import net.syravan.soundboard.app.ui.tokens.colorBorderInverted
import net.syravan.soundboard.app.ui.tokens.colorSurfaceDangerDefault
import net.syravan.soundboard.app.ui.tokens.colorSurfaceNeutralStrong
import net.syravan.soundboard.app.ui.tokens.colorTextDefault
import net.syravan.soundboard.app.ui.tokens.colorTextInverted
import net.syravan.soundboard.app.ui.tokens.replica
import net.syravan.soundboard.presentation.invite.InviteToSoundboardViewModel
import net.syravan.soundboard.presentation.soundboards.MainScreenViewModel
import net.syravan.soundboard.domain.models.sounds.VMSoundboard

/**
 * Takes the main screen view model rather than the invite view model directly, and reaches the
 * invite view model through it for both reading state and forwarding taps.
 */
@Composable
fun InviteToSoundboardSheet(
    mainViewModel: MainScreenViewModel,
    soundboard: VMSoundboard,
    onDismiss: () -> Unit,
) {
    // Each emission recomposes the sheet; the follower list decides both the heading text and
    // whether the list block exists at all.
    val followers by mainViewModel.inviteToSoundboardViewModel.followers.collectAsState()
    val isLoading by mainViewModel.inviteToSoundboardViewModel.isLoading.collectAsState()

    // With skipPartiallyExpanded set, the sheet opens fully and has no half-height stop; this one
    // state object is also handed to the footer, whose hide() call acts on it.
    val modalBottomSheetState = rememberModalBottomSheetState(
        skipPartiallyExpanded = true
    )

    VMModalSheet(
        onDismiss = onDismiss,
        sheetState = modalBottomSheetState,
    ) {
        // The Box only serves to align the content column to its bottom edge.
        Box {
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(colorSurfaceNeutralStrong)
                    .align(Alignment.BottomCenter),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(
                            start = 16.dp,
                            top = 6.dp,
                            end = 16.dp,
                            bottom = 0.dp
                        )
                ) {
                    // The spinner appears above the content rather than replacing it, so during a
                    // load with no followers yet it shows together with the empty-state text
                    // below.
                    if (isLoading) {
                        CircularProgressIndicator(
                            modifier = Modifier
                                .align(Alignment.CenterHorizontally)
                                .size(24.dp)
                        )
                    }

                    // An empty list shows a message built from the soundboard name; otherwise a
                    // plain followers heading is shown. Both are limited to one line.
                    if (followers.isEmpty()) {
                        VMText(
                            text = Lokalise.inviteToSoundboardShareFirstSoundboard(
                                soundboardName = soundboard.name
                            ),
                            textStyle = VMTextStyle.body1Bold,
                            color = colorTextDefault,
                            textAlign = TextAlign.Center,
                            maxLines = 1,
                        )
                    } else {
                        VMText(
                            text = Lokalise.inviteToSoundboardFollowers,
                            textStyle = VMTextStyle.body1Bold,
                            color = colorTextDefault,
                            textAlign = TextAlign.Start,
                            maxLines = 1
                        )
                    }

                    // The list, its spacing and its divider only exist when there are followers,
                    // so an empty list leaves just the message and the footer.
                    if (followers.isNotEmpty()){

                        // The weight lets this box take only the height left after the heading and
                        // footer are measured. A long list therefore scrolls inside it and does
                        // not push the footer down.
                        Box(
                            modifier = Modifier
                                .weight(1f, fill = false)
                                .fillMaxWidth()
                        ) {
                            LazyColumn(
                                modifier = Modifier
                                    .fillMaxSize(),
                                verticalArrangement = Arrangement.spacedBy(24.dp),
                                horizontalAlignment = Alignment.CenterHorizontally
                            ) {
                                // Each item is a row plus an 8dp spacer, and spacedBy adds 24dp
                                // between items, so consecutive rows end up 32dp apart.
                                items(followers) { follower ->
                                    Row(
                                        modifier = Modifier
                                            .fillMaxWidth()
                                            .padding(horizontal = 16.dp, vertical = 0.dp),
                                        horizontalArrangement = Arrangement.SpaceBetween,
                                        verticalAlignment = Alignment.Top

                                    ) {
                                        // The name takes the left side and the remove action the
                                        // right, because the row uses SpaceBetween.
                                        Text(
                                            text = follower.name,
                                            color = colorTextDefault,
                                            style = VMTextStyle.body2.style
                                        )
                                        // A remove tap passes both ids to the view model. The row
                                        // itself only disappears when the view model emits a
                                        // follower list without it.
                                        Box (
                                            modifier = Modifier.clickable { mainViewModel.inviteToSoundboardViewModel.onRemoveFollowerTap(
                                                soundboardId = soundboard.id,
                                                followerId = follower.id
                                            ) }
                                        ) {
                                            // The explicit color parameter and the inline style
                                            // use the same danger color, so the text is drawn in
                                            // that color whichever of the two applies.
                                            Text(
                                                text = Lokalise.inviteToSoundboardRemoveFriend,
                                                color = colorSurfaceDangerDefault,
                                                style = TextStyle(
                                                    color = colorSurfaceDangerDefault,
                                                    fontSize = 14.sp,
                                                    lineHeight = 19.2.sp,
                                                    fontFamily = replica,
                                                    letterSpacing = (-0.01).em,
                                                ),

                                            )
                                        }

                                    }
                                    Spacer(modifier = Modifier.height(8.dp))
                                }


                            }

                            // Box children overlap, so these are not stacked under the list. The
                            // divider is pinned to the box's bottom edge, drawn over the list's
                            // lower edge, and marks the boundary with the footer.
                            Spacer(modifier = Modifier.height(16.dp))
                            HorizontalDivider(
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .align(Alignment.BottomCenter),
                                thickness = 1.dp,
                                color = colorBorderInverted
                            )

                        }

                    }
                    // The footer is composed in every state, including empty and loading, so
                    // sharing is always available.
                    InviteToSoundboardFooter(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(
                                horizontal = 0.dp,
                                vertical = 16.dp
                            ),
                        viewModel = mainViewModel.inviteToSoundboardViewModel,
                        soundboardId = soundboard.id,
                        modalBottomSheetState = modalBottomSheetState,
                        onDismiss = onDismiss
                    )

                }
            }
        }

    }
}

/**
 * Explains the invite, then shows two full-width 48dp buttons that share one 4dp rounded shape.
 * Share hides the sheet and then dismisses it; copy leaves the sheet open.
 */
@Composable
fun InviteToSoundboardFooter (
    modifier: Modifier = Modifier,
    viewModel: InviteToSoundboardViewModel,
    soundboardId: String,
    modalBottomSheetState: SheetState,
    onDismiss: () -> Unit

) {
    // The scope is tied to this composable. It is needed because hide() is a suspend call, and
    // leaving composition cancels any pending hide-and-dismiss sequence.
    val coroutineScope = rememberCoroutineScope()

    val shape = RoundedCornerShape(4.dp)

    Column (
        modifier = modifier.fillMaxWidth(),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {

        // Up to five lines are allowed so the explanatory text can wrap; it is the only multi-line
        // text in the sheet.
        VMText(
            modifier = Modifier.padding(horizontal = 0.dp, vertical = 24.dp),
            text = Lokalise.inviteToSoundboardInvitePeople,
            textStyle = VMTextStyle.body2,
            color = colorTextDefault,
            textAlign = TextAlign.Start,
            maxLines = 5
        )

        Row {
            RoundedCornersButton(
                modifier = Modifier
                    .height(48.dp)
                    .fillMaxWidth(),
                shape = shape,
                onTap = {
                    coroutineScope.launch {
                        // The view model is told to share before any closing starts, so the share
                        // request is made even if the later steps are cancelled.
                        viewModel.onShareInviteTap(soundboardId)
                        // hide() suspends until the sheet has animated out.
                        modalBottomSheetState.hide()
                        // A further 500 ms passes before onDismiss, so the caller removes the
                        // sheet only after it is already off screen.
                        delay(500)
                        onDismiss()
                    }
                },
            ) {
                VMText(
                    text = Lokalise.inviteToSoundboardShareInviteLink,
                    textStyle = VMTextStyle.body2_2,
                    color = colorTextInverted,
                    maxLines = 1,
                    textAlign = TextAlign.Center,
                )
            }
        }

        Spacer(modifier = Modifier.height(16.dp))

        // The secondary style and default text color set this button apart from the primary share
        // button. Its tap calls the view model directly and needs no coroutine, because nothing
        // waits on the sheet.
        RoundedCornersButton(
            modifier = Modifier
                .height(48.dp)
                .fillMaxWidth(),
            shape = shape,
            style = RoundedCornersButtonStyle.Secondary,
            onTap = { viewModel.onCopyToClipboardTap(soundboardId) },
        ) {
            VMText(
                text = Lokalise.inviteToSoundboardCopyLink,
                textStyle = VMTextStyle.body2_2,
                color = colorTextDefault,
                maxLines = 1,
                textAlign = TextAlign.Center,
            )
        }

        // Together with the 16dp vertical padding the sheet gives the footer, this leaves 32dp
        // below the copy button.
        Spacer(modifier = Modifier.height(16.dp))

    }
}
