/*
 * Shows a modal loading dialog described by a LoaderConfig. LoaderComp lays out a card with a
 * progress visual, a title, an optional message and an optional button. It hands the visual to
 * LoaderProgress, which chooses one of four forms from config.progress: nothing, a ring with a
 * percentage label, an animated image via LoaderGif, or an endless spinner. Callbacks come from
 * the config; a missing callback becomes an empty lambda, so back press or a button tap then does
 * nothing.
 */
package net.syravan.soundboard.app.ui.loader

import androidx.compose.foundation.Image
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import coil.compose.rememberAsyncImagePainter
import coil.request.ImageRequest
import kotlin.math.roundToInt
import net.syravan.soundboard.app.R
import net.syravan.soundboard.app.ui.tokens.aquamarine400
import net.syravan.soundboard.app.ui.tokens.black
import net.syravan.soundboard.app.ui.tokens.gray700
import net.syravan.soundboard.app.ui.tokens.whiteshades600
import net.syravan.soundboard.app.ui.tokens.whiteshades900
import net.syravan.soundboard.domain.models.loader.LoaderConfig
import net.syravan.soundboard.domain.models.loader.LoaderProgress

@Composable
fun LoaderComp(config: LoaderConfig) {
    // A null dismissHandler becomes a no-op, so back press only asks for dismissal. The dialog
    // stays on screen until the caller stops composing it.
    val dismissHandler = config.dismissHandler ?: {}
    // Back press is routed to dismissHandler, while taps outside are ignored. Turning off the
    // platform default width lets the card's 75% width be measured against the whole window rather
    // than the platform's narrower dialog width.
    Dialog(
        onDismissRequest = dismissHandler,
        properties = DialogProperties(
            dismissOnBackPress = true,
            dismissOnClickOutside = false,
            usePlatformDefaultWidth = false
        )
    ) {
        Card(
            modifier = Modifier
                .wrapContentHeight()
                .fillMaxWidth(0.75f),
            shape = RoundedCornerShape(size = 16.dp)
        ) {
            Column(
                modifier = Modifier
                    .fillMaxWidth(1f)
                    .wrapContentHeight()
                    .background(gray700)
                    .padding(
                        horizontal = 24.dp,
                        vertical = 40.dp,
                    ),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // The 96dp square is passed to every progress form, but the None form ignores it
                // and draws nothing, so the title then sits at the top of the card's padding.
                LoaderProgress(
                    config = config,
                    modifier = Modifier
                        .width(96.dp)
                        .height(96.dp)
                )
                Text(
                    modifier = Modifier.padding(top = 16.dp),
                    text = config.title,
                    color = whiteshades600,
                    fontSize = 16.sp,
                    fontWeight = FontWeight.W400,
                    textAlign = TextAlign.Center,
                )
                // The message row, with its own 16dp top gap, exists only when message is
                // non-null.
                config.message?.let { message ->
                    Text(
                        modifier = Modifier.padding(top = 16.dp),
                        text = message,
                        color = whiteshades600,
                        fontSize = 16.sp,
                        fontWeight = FontWeight.W400,
                        textAlign = TextAlign.Center,
                    )
                }
                // The button appears only when buttonText is non-null. Its zero-width border is
                // the same black as its fill, so it shows as a filled pill.
                config.buttonText?.let {
                    OutlinedButton(
                        onClick = (config.buttonTapHandler ?: {}),
                        shape = RoundedCornerShape(32.dp),
                        colors = ButtonDefaults.outlinedButtonColors(
                            containerColor = black
                        ),
                        border = BorderStroke(0.dp, black),
                        contentPadding = PaddingValues(horizontal = 40.dp),
                        modifier = Modifier
                            .padding(top = 48.dp),
                    ) {
                        Text(
                            text = it,
                            color = whiteshades900,
                            fontSize = 16.sp,
                            fontWeight = FontWeight.W400,
                            textAlign = TextAlign.Center,
                        )
                    }
                }
            }
        }
    }
}

@Composable
private fun LoaderProgress(config: LoaderConfig, modifier: Modifier = Modifier) {
    // Each branch reads config.progress again and casts it explicitly, instead of binding the
    // matched value once.
    when (config.progress) {
        is LoaderProgress.None -> {}
        is LoaderProgress.Bar -> {
            // The label uses this value, read once per composition. The ring's progress lambda
            // reads config.progress again when it draws. For example, 0.456 becomes 45.6, which
            // rounds to 46 and shows as "46%". The label is not clamped, so 1.2 would show "120%".
            val value = (config.progress as LoaderProgress.Bar).value
            // The Box centres the percentage label on top of the ring, which fills the whole 96dp
            // area.
            Box(modifier = modifier, contentAlignment = Alignment.Center) {
                CircularProgressIndicator(
                    progress = { (config.progress as LoaderProgress.Bar).value },
                    modifier = Modifier.fillMaxSize(),
                    color = aquamarine400,
                    strokeWidth = 6.dp,
                    strokeCap = StrokeCap.Round
                )
                Text(
                    text = "${(value * 100).roundToInt()}%",
                    color = Color.White,
                    fontSize = 18.sp,
                    fontWeight = FontWeight.W400,
                    textAlign = TextAlign.Center,
                )
            }
        }

        is LoaderProgress.Gif -> LoaderGif(modifier = modifier)
        is LoaderProgress.Indeterminate -> CircularProgressIndicator(
            modifier = modifier,
            color = aquamarine400,
            strokeWidth = 6.dp,
            strokeCap = StrokeCap.Round
        )
    }
}

/**
 * Loads the bundled loader_gif drawable through Coil with a crossfade and shows it as a decorative
 * image, so it has no content description for accessibility services.
 */
@Composable
fun LoaderGif(modifier: Modifier = Modifier) {
    // ImageRequest.Builder needs an Android Context, which is taken from the current composition.
    val context = LocalContext.current
    // placeholder(0) passes resource id 0, so no real drawable is supplied while the image loads.
    // The painter is remembered across recompositions.
    val painter = rememberAsyncImagePainter(
        model = ImageRequest.Builder(context)
            .data(R.drawable.loader_gif)
            .crossfade(true)
            .placeholder(0)
            .build()
    )
    Image(
        painter = painter,
        contentDescription = null,
        modifier = modifier
    )
}
