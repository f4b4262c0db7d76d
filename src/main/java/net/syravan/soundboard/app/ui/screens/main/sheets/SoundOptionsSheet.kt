/*
 * Shows a bottom sheet of actions for one sound, with a header row showing the sound's image and
 * name. SoundOptionsSheet picks the image source and the label text, then lists the actions the
 * sound's capabilities allow. Each action hands the same sound back through its own callback.
 * SoundPreview draws the header and uses a bundled drawable when there is no image URL. Closing
 * the sheet is handled by VMModalSheet through onDismiss.
 */
package net.syravan.soundboard.app.ui.screens.main.sheets

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import coil.request.CachePolicy
import coil.request.ImageRequest
import net.syravan.lokalise.Lokalise
import net.syravan.soundboard.app.R
import net.syravan.soundboard.app.ui.molecules.modalsheet.VMModalSheet
import net.syravan.soundboard.app.ui.molecules.modalsheet.VMModalSheetOption
import net.syravan.soundboard.app.ui.tokens.gray900
import net.syravan.soundboard.app.ui.tokens.whiteshades800
import net.syravan.soundboard.app.ui.tokens.VMTextStyle
import net.syravan.soundboard.domain.models.sounds.VMSound
import net.syravan.soundboard.presentation.sound.cachedImageUrl

/**
 * Every tap callback gets the `sound` this sheet was built with. Whether the sheet closes after a
 * tap is up to VMModalSheet, VMModalSheetOption and the callers.
 */
@Composable
fun SoundOptionsSheet(
    sound: VMSound,
    onShareSoundButtonTap: (VMSound) -> Unit,
    onEditSoundButtonTap: (VMSound) -> Unit,
    onCopyToAnotherSoundboardButtonTap: (VMSound) -> Unit,
    onDeleteButtonTap: (VMSound) -> Unit,
    onDismiss: () -> Unit
) {
    VMModalSheet(
        onDismiss = onDismiss
    ) {
        Column(
            modifier = Modifier.padding(horizontal = 32.dp, vertical = 0.dp)
        ) {
            val cachedUrl = sound.cachedImageUrl
            // The cached image URL wins over the remote one. If both are null, imageUrl is null
            // and SoundPreview shows the placeholder drawable instead.
            val imageUrl = cachedUrl ?: sound.remoteImageUrl
            // A null ownerName becomes an empty string. SoundPreview treats that the same as no
            // owner, so the label shows only the sound name.
            SoundPreview(imageUrl, sound.name,sound.ownerName?:"")
            Spacer(modifier = Modifier.height(8.dp))
            Column() {
                // Share is always listed. When sharing is not allowed it appears disabled rather
                // than being left out, unlike the edit, copy and delete options below.
                VMModalSheetOption(
                    title = Lokalise.sheetOptionShare,
                    icon = R.drawable.icon_share,
                    isDisabled = !sound.capabilities.canBeShared,
                    isLastItem = false,
                ) {
                    onShareSoundButtonTap(sound)
                }

                // Edit, copy and delete each appear only when the matching capability flag is
                // true, so the sheet can show from one to four options.
                if (sound.capabilities.canEditName) {
                    VMModalSheetOption(
                        title = Lokalise.sheetOptionEdit,
                        icon = R.drawable.icon_edit,
                        isLastItem = false,
                    ) {
                        onEditSoundButtonTap(sound)
                    }
                }
                if (sound.capabilities.canBeCopiedToSoundboard) {
                    VMModalSheetOption(
                        title = Lokalise.sheetOptionCopyToSoundboard,
                        icon = R.drawable.icon_copy,
                        isLastItem = false,
                    ) {
                        onCopyToAnotherSoundboardButtonTap(sound)
                    }
                }
                // Delete is the only option created with isLastItem set to true. When it is shown,
                // it is always the bottom entry.
                if (sound.capabilities.canBeDeleted) {
                    VMModalSheetOption(
                        title = Lokalise.sheetOptionDelete,
                        icon = R.drawable.icon_delete,
                        isLastItem = true,
                    ) {
                        onDeleteButtonTap(sound)
                    }
                }

            }
            // Leaves fixed empty space below the options at the bottom of the sheet.
            Spacer(modifier = Modifier.height(40.dp))
        }
    }
}


/**
 * Draws a fixed 80dp tall, rounded, dark row: a cropped 80x64dp image on the left, then a single
 * line of text.
 */
@Composable
private fun SoundPreview(imageUrl: String?, soundName: String, soundInfo: String?) {
    Row(
        modifier = Modifier.fillMaxWidth()
            .height(80.dp)
            .clip(RoundedCornerShape(16.dp))
            .background(gray900)
            .padding(horizontal = 8.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically

    ) {
        Box(
            modifier = Modifier.width(80.dp)
                .height(64.dp)
                .background(Color.Transparent),
            contentAlignment = Alignment.TopStart
        ) {
            AsyncImage(
                model = ImageRequest.Builder(LocalContext.current)
                    .data(imageUrl ?: R.drawable.empty_soundboard)
                    .crossfade(true)
                    .diskCachePolicy(CachePolicy.ENABLED)
                    .build(),
                contentDescription = "",
                modifier = Modifier
                    .fillMaxSize()
                    .clip(RoundedCornerShape(8.dp)),
                contentScale = ContentScale.Crop
            )
        }
        Spacer(modifier = Modifier.width(16.dp))
        Box(
            modifier = Modifier.fillMaxWidth()
                .height(24.dp)
                .background(Color.Transparent),
            contentAlignment = Alignment.Center
        ) {
            Text(
                text = if (!soundInfo.isNullOrEmpty()) "$soundInfo - $soundName" else soundName,
                modifier = Modifier.fillMaxWidth()
                    .background(Color.Transparent),
                color = whiteshades800,
                textAlign = TextAlign.Left,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
                style = VMTextStyle.body2.style
            )

        }
    }
}
