/*
 * Renders the screen for editing one sound. At the top are a preview button showing the chosen
 * image and name, and a name field with a character-info line. Below them are a thumbnail search
 * field with a row of result previews and an image-picker tile, and a bottom row holding a
 * circular button and a save button. Every displayed value is collected from
 * EditSoundScreenViewModel in EditSoundScreen, and every user action goes back to that view model
 * as a method reference. The private composables below keep no state of their own and only lay out
 * what they are handed.
 */
package net.syravan.soundboard.app.ui.screens.sound

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import coil.request.CachePolicy
import coil.request.ImageRequest
import net.syravan.lokalise.Lokalise
import net.syravan.soundboard.app.R
import net.syravan.soundboard.app.ui.atoms.VMTextField
import net.syravan.soundboard.app.ui.atoms.VMText
import net.syravan.soundboard.app.ui.extensions.conditional
import net.syravan.soundboard.app.ui.molecules.AppBarButton
import net.syravan.soundboard.app.ui.molecules.CircleButton
import net.syravan.soundboard.app.ui.molecules.VMAppBar
import net.syravan.soundboard.app.ui.navigation.ScreenComp
import net.syravan.soundboard.app.ui.organisms.RoundedCornersTextButton
import net.syravan.soundboard.app.ui.organisms.SoundPressableButton
import net.syravan.soundboard.app.ui.tokens.VMTextStyle
import net.syravan.soundboard.app.ui.tokens.colorSurfaceNeutralBold
import net.syravan.soundboard.app.ui.tokens.colorSurfaceNeutralStrong
import net.syravan.soundboard.app.ui.tokens.colorSurfacePrimaryBase
import net.syravan.soundboard.app.ui.tokens.colorTextDefault
import net.syravan.soundboard.app.ui.tokens.gray500
import net.syravan.soundboard.domain.models.tenor.TenorImage
import net.syravan.soundboard.domain.modules.navigator.NavigationRequest
import net.syravan.soundboard.presentation.sound.EditSoundScreenViewModel
import org.koin.compose.viewmodel.koinViewModel
import org.koin.core.parameter.parametersOf

/**
 * Builds the whole screen from view model state. The default view model is resolved through Koin
 * with navRequest passed as its parameter, and callers may supply their own instance instead.
 */
@Composable
fun EditSoundScreen(
    navRequest: NavigationRequest<*>,
    viewModel: EditSoundScreenViewModel = koinViewModel(parameters = { parametersOf(navRequest) })
) {
    // Each collectAsState turns a view model flow into Compose state, so an emission recomposes
    // whatever reads the value. soundName and selectedImageUrl may be null, and the calls below
    // substitute an empty label or a placeholder image.
    val soundName: String? by viewModel.soundName.collectAsState()
    val selectedImageUrl: String? by viewModel.selectedImageUrl.collectAsState()
    val soundNameCharInfo: String by viewModel.soundNameCharInfo.collectAsState()
    val saveButtonEnabled: Boolean by viewModel.saveButtonEnabled.collectAsState()
    val thumbnailSearchText: String by viewModel.thumbnailSearchText.collectAsState()
    val thumbnails: List<TenorImage> by viewModel.thumbnails.collectAsState()
    val selectedThumbnail: TenorImage? by viewModel.selectedThumbnail.collectAsState()

    ScreenComp(viewModel = viewModel) {
        // The Box stacks the content Column and the bottom Row. The Row is aligned to
        // BottomCenter, so it is drawn over the lower part of the full-size Column rather than
        // placed after it.
        Box {
            Column(
                modifier =
                    Modifier
                        .background(colorSurfaceNeutralStrong)
                        .fillMaxSize()
            ) {
                // The back button in the leading slot hands the press to dispatchOnBack on the
                // view model.
                VMAppBar(
                    title = Lokalise.editSoundScreenTitle,
                    leadingButtons = listOf(AppBarButton.Backward),
                    leadingButtonAction = { viewModel.dispatchOnBack() }
                )
                Column(
                    modifier =
                        Modifier
                            .padding(horizontal = 16.dp),
                    verticalArrangement = Arrangement.spacedBy(8.dp),
                    horizontalAlignment = Alignment.Start
                ) {
                    Spacer(modifier = Modifier.height(16.dp))
                    // The sound preview sits on the left, and the name title and field sit to its
                    // right, aligned to the top.
                    Row(horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.Top) {
                        // A null name is shown as an empty label under the preview image.
                        SoundButton(
                            remoteImageUrl = selectedImageUrl,
                            label = soundName ?: "",
                            onClick = viewModel::onSoundButtonPressed
                        )
                        Column(
                            modifier = Modifier.padding(horizontal = 8.dp, vertical = 8.dp),
                            verticalArrangement = Arrangement.spacedBy(8.dp),
                            horizontalAlignment = Alignment.Start
                        ) {
                            VMText(
                                modifier = Modifier.fillMaxWidth().background(Color.Transparent),
                                text = Lokalise.editSoundNameTextfieldTitle,
                                textStyle = VMTextStyle.body2,
                                color = colorTextDefault
                            )
                            // NameTextField emits two siblings with no container of its own, so
                            // this Column's 8dp spacing separates the field from its
                            // character-info line.
                            NameTextField(
                                name = soundName,
                                charInfo = soundNameCharInfo,
                                onNameChange = viewModel::setName
                            )
                        }
                    }

                    Spacer(modifier = Modifier.height(8.dp))

                    // The search text, result list and selected thumbnail all come from view model
                    // state, and each of the three callbacks reports back to it.
                    ThumbnailSection(
                        searchText = thumbnailSearchText,
                        list = thumbnails,
                        image = selectedThumbnail,
                        onSearchChange = viewModel::onThumbnailSearchTextChanged,
                        onThumbnailSelected = viewModel::onThumbnailSelected,
                        onImagePickerClick = viewModel::onPickImageSelected
                    )
                }
            }

            // This Row holds the circular button and the save button. Its bottom alignment inside
            // the Box keeps it pinned to the bottom edge of the screen.
            Row(
                modifier = Modifier.align(Alignment.BottomCenter),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {
                // The button is sized 48dp square to match the 48dp height given to the save
                // button beside it.
                CircleButton(
                    modifier = Modifier
                        .size(48.dp)
                        .aspectRatio(1f),
                    onTap = viewModel::onShareButtonTap,
                ) {
                    Icon(
                        imageVector = Icons.Filled.Edit,
                        tint = gray500,
                        contentDescription = null
                    )
                }
                // The title is fetched by a direct call on each composition rather than collected
                // from a flow, while enabled follows the saveButtonEnabled state. The bottom and
                // horizontal padding are applied one after the other, giving 16dp below and 16dp
                // on each side.
                RoundedCornersTextButton(
                    modifier =
                        Modifier
                            .padding(bottom = 16.dp)
                            .padding(horizontal = 16.dp)
                            .height(48.dp),
                    text = viewModel.getSaveButtonTitle(),
                    enabled = saveButtonEnabled,
                    onTap = viewModel::onSaveButtonTap
                )
            }
            Spacer(modifier = Modifier.height(16.dp))
        }
    }
}

/**
 * Shows the sound's image as a pressable square with its label underneath. The corner radius is
 * derived from the width: 100dp × 0.18 = 18dp.
 */
@Composable
private fun SoundButton(
    remoteImageUrl: String?,
    label: String,
    onClick: () -> Unit
) {
    val imageWidth = 100.dp
    val cornerRadius = imageWidth * 0.18f

    Column(
        modifier = Modifier
            .padding(horizontal = 8.dp),
        verticalArrangement = Arrangement.spacedBy(6.dp),
        horizontalAlignment = Alignment.Start
    ) {
        // The content lambda's parameter is ignored, so the image looks the same whatever value
        // the button passes in.
        SoundPressableButton(
            width = imageWidth,
            pressable = true,
            onTap = onClick
        ) { _ ->
            val context = LocalContext.current
            // When remoteImageUrl is null, the request loads the local empty_soundboard drawable
            // instead. Coil crossfades the image in and keeps remote results in its disk cache.
            val request = ImageRequest
                .Builder(context)
                .data(remoteImageUrl ?: R.drawable.empty_soundboard)
                .crossfade(true)
                .diskCachePolicy(CachePolicy.ENABLED)
                .build()

            // Clipping comes before the size modifiers, so the cropped 100dp square is drawn with
            // the 18dp rounded corners.
            AsyncImage(
                model = request,
                contentDescription = "",
                modifier =
                Modifier
                    .clip(RoundedCornerShape(cornerRadius))
                    .width(imageWidth)
                    .height(imageWidth),
                contentScale = ContentScale.Crop
            )
        }
        // The label is limited to the image width and centered, so a long name wraps under the
        // image instead of widening the column.
        Text(
            modifier = Modifier.width(imageWidth),
            text = label,
            color = colorTextDefault,
            textAlign = TextAlign.Center,
            style = VMTextStyle.footnote.style
        )
    }
}

/**
 * Shows the name field and, beneath it, the character-info text exactly as the view model formats
 * it. A null name is shown as an empty field.
 */
@Composable
private fun NameTextField(
    name: String?,
    charInfo: String,
    onNameChange: (String) -> Unit
) {
    VMTextField(
        text = name ?: "",
        placeholder = Lokalise.editSoundboardNameTextfieldTitle,
        onValueChange = onNameChange
    )

    Text(
        modifier =
            Modifier
                .fillMaxWidth()
                .padding(horizontal = 4.dp),
        text = charInfo,
        color = gray500,
        textAlign = TextAlign.Left,
        style = VMTextStyle.body3.style
    )
}

/**
 * Shows the thumbnail title, the search field and the preview row. The 1dp spacer plus 10dp
 * spacing on each side leaves a 21dp gap between the field and the previews.
 */
@Composable
private fun ThumbnailSection(
    searchText: String,
    list: List<TenorImage>,
    image: TenorImage?,
    onSearchChange: (String) -> Unit,
    onThumbnailSelected: (TenorImage) -> Unit,
    onImagePickerClick: () -> Unit
) {
    Column(
        modifier = Modifier.padding(horizontal = 8.dp),
        verticalArrangement = Arrangement.spacedBy(10.dp),
        horizontalAlignment = Alignment.Start
    ) {
        VMText(
            modifier = Modifier.fillMaxWidth().background(Color.Transparent),
            text = Lokalise.editSoundThumbnailTitle,
            textStyle = VMTextStyle.body2,
            color = colorTextDefault
        )
        // The search field has an empty placeholder, and each keystroke goes straight to
        // onSearchChange.
        VMTextField(
            text = searchText,
            placeholder = "",
            onValueChange = onSearchChange
        )

        Spacer(modifier = Modifier.height(1.dp))

        ThumbnailsPreview(
            list = list,
            image = image,
            onSelect = onThumbnailSelected,
            onPickImage = onImagePickerClick
        )
    }
}

/**
 * Lays out every result plus a trailing picker tile, each with weight(1f), so the row is split
 * equally. For example, four results give five cells, each a fifth of the width left after four
 * 8dp gaps. With an empty list, the picker tile alone takes the full width and, being square,
 * becomes as tall as it is wide.
 */
@Composable
private fun ThumbnailsPreview(
    list: List<TenorImage>,
    image: TenorImage?,
    onSelect: (TenorImage) -> Unit,
    onPickImage: () -> Unit
) {
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.Top
    ) {
        // Each result cell is a square preview that reports a tap on itself through onSelect.
        list.forEach { iter ->
            val isSelected: Boolean = image == iter
            Box(
                modifier =
                    Modifier
                        .weight(1f)
                        .conditional(isSelected, trueModifier = {
                            border(
                                width = 5.dp,
                                color = colorSurfacePrimaryBase,
                                shape = RoundedCornerShape(4.dp)
                            )
                        })
                        .clickable { onSelect(iter) }
            ) {
                val context = LocalContext.current
                // Each cell loads its image from the result's tinygifpreview format URL. Coil
                // crossfades it in and keeps it in the disk cache.
                val request = ImageRequest
                    .Builder(context)
                    .data(iter.formats.tinygifpreview.url)
                    .crossfade(true)
                    .diskCachePolicy(CachePolicy.ENABLED)
                    .build()

                // aspectRatio(1f) makes each preview square at its weighted width, and
                // ContentScale.Crop fills that square without stretching the image.
                AsyncImage(
                    model = request,
                    contentDescription = "",
                    modifier =
                        Modifier
                            .clip(RoundedCornerShape(4.dp))
                            .aspectRatio(1f),
                    contentScale = ContentScale.Crop
                )
            }
        }

        // The picker tile is clipped before its background and click modifiers, so both the fill
        // and the press feedback follow the 4dp rounded corners.
        Box(
            modifier =
                Modifier
                    .weight(1f)
                    .aspectRatio(1f)
                    .clip(RoundedCornerShape(4.dp))
                    .background(colorSurfaceNeutralBold)
                    .clickable { onPickImage() }
        ) {
            // A 26dp picker icon is centered in the tile, and a tap on the tile calls onPickImage.
            Image(
                modifier =
                    Modifier
                        .size(26.dp)
                        .align(Alignment.Center),
                painter = painterResource(R.drawable.ic_image_picker),
                contentDescription = null
            )
        }
    }
}
