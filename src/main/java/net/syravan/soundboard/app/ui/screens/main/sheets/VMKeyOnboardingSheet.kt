/*
 * Shows a two-page swipeable onboarding inside a modal sheet. Each page pairs an image with an
 * optional title and a list of bulleted or numbered lines. The entry composable builds the page
 * data as three parallel lists read by page index. It then picks a portrait or landscape layout
 * from the current configuration and hands it the pager state. Each layout renders pages through
 * its own page composable, then a dot indicator that reads that state, then an optional tutorial
 * button that forwards taps to the caller.
 */
package net.syravan.soundboard.app.ui.screens.main.sheets

import android.content.res.Configuration
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.PagerState
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import net.syravan.lokalise.Lokalise
import net.syravan.soundboard.app.R
import net.syravan.soundboard.app.ui.atoms.VMText
import net.syravan.soundboard.app.ui.molecules.RoundedCornersButton
import net.syravan.soundboard.app.ui.molecules.modalsheet.VMModalSheet
import net.syravan.soundboard.app.ui.tokens.colorSurfaceNeutralMinimal
import net.syravan.soundboard.app.ui.tokens.colorSurfaceProDefault
import net.syravan.soundboard.app.ui.tokens.colorTextDefault
import net.syravan.soundboard.app.ui.tokens.VMTextStyle

/**
 * The video URL only decides whether the tutorial button appears. Dismissal of the sheet itself is
 * reported through onDismiss.
 */
@Composable
fun VMKeyOnboardingSheet(
    howtoVideoUrl: String?,
    onHowToVideoTap: () -> Unit,
    onDismiss: () -> Unit
) {
    // Images and bullet lists are indexed directly by page, so each needs at least as many entries
    // as the pager's page count.
    val pages = listOf(
        R.drawable.vmkey_onboarding_page1,
        R.drawable.vmkey_onboarding_page2,
    )
    // Only page 0 has a title. Layouts look titles up with getOrNull, so page 1 yields null and
    // its title block is skipped rather than throwing.
    val pagesTitle = listOf(
        Lokalise.vmKeyOnboardingPage1Title,
    )
    val bulletedTexts = listOf(
        listOf(
            Lokalise.vmKeyOnboardingPage1Bullet1,
            Lokalise.vmKeyOnboardingPage1Bullet2,
        ),
        listOf(
            Lokalise.vmKeyOnboardingPage2Bullet1,
            Lokalise.vmKeyOnboardingPage2Bullet2,
            Lokalise.vmKeyOnboardingPage2Bullet3,
        )
    )

    val isPortrait = LocalConfiguration.current.orientation == Configuration.ORIENTATION_PORTRAIT

    VMModalSheet(
        containerColor = colorSurfaceProDefault,
        onDismiss = onDismiss,
    ) {
        // The page count is fixed at 2 and not derived from the lists above, so raising it without
        // adding entries to pages and bulletedTexts would index out of range. The state is created
        // before the orientation branch, so whichever layout is shown drives the same state.
        val state = rememberPagerState(initialPage = 0, pageCount = { 2 })

        // isPortrait comes from LocalConfiguration, so a rotation that recomposes swaps layouts.
        if (isPortrait) {
            OnboardingPortrait(
                state = state,
                pagesTitle = pagesTitle,
                bulletedTexts = bulletedTexts,
                pages = pages,
                howtoVideoUrl = howtoVideoUrl,
                onHowToVideoTap = onHowToVideoTap,
            )
        } else {
            OnboardingLandscape(
                state = state,
                pagesTitle = pagesTitle,
                bulletedTexts = bulletedTexts,
                pages = pages,
                howtoVideoUrl = howtoVideoUrl,
                onHowToVideoTap = onHowToVideoTap,
            )
        }
    }

}

/**
 * Stacks the pager over the indicator over an optional full-width button, all inset 32dp
 * horizontally.
 */
@Composable
private fun OnboardingPortrait(
    state: PagerState,
    pagesTitle: List<String?>,
    bulletedTexts: List<List<String>>,
    pages: List<Int>,
    howtoVideoUrl: String?,
    onHowToVideoTap: () -> Unit,
) {

    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
        modifier = Modifier.padding(
            vertical = 0.dp,
            horizontal = 32.dp
        )
    ) {

        // numbered is true only for page 0, so its lines read "1.", "2." while page 1 uses "•".
        HorizontalPager(state) { page ->
            OnboardingPage(
                title = pagesTitle.getOrNull(page),
                bulletedTexts = bulletedTexts[page],
                numbered = page == 0,
                image = pages[page]
            )
        }
        PageIndicator(state)

        Spacer(modifier = Modifier.height(12.dp))

        // Null and empty URLs are treated alike: no button and no trailing spacer. The URL itself
        // is not passed to the button; only onHowToVideoTap runs on tap.
        howtoVideoUrl?.let { howtoVideoUrl ->
            if (howtoVideoUrl.isNotEmpty()) {
                RoundedCornersButton(
                    modifier = Modifier.fillMaxWidth().height(56.dp),
                    onTap = onHowToVideoTap, content = {
                        VMText(
                            text = Lokalise.vmKeyOnboardingHowToTutorial,
                            textStyle = VMTextStyle.subtitle2,
                            color = Color.Black
                        )
                    })

                // Bottom margin below the button, which the landscape layout omits.
                Spacer(
                    Modifier.height(24.dp)
                )
            }
        }
    }
}

/**
 * Uses the same order as portrait, but centered, with 8dp insets, a spacer before the indicator
 * and a fixed 400dp-wide button instead of full width.
 */
@Composable
private fun OnboardingLandscape(
    state: PagerState,
    pagesTitle: List<String?>,
    bulletedTexts: List<List<String>>,
    pages: List<Int>,
    howtoVideoUrl: String?,
    onHowToVideoTap: () -> Unit,
) {

    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally,
        modifier = Modifier.padding(
            vertical = 0.dp,
            horizontal = 8.dp,
        )
    ) {
        HorizontalPager(state) { page ->
            OnboardingLandscapePage(
                title = pagesTitle.getOrNull(page),
                bulletedTexts = bulletedTexts[page],
                numbered = page == 0,
                image = pages[page]
            )
        }
        Spacer(modifier = Modifier.height(8.dp))
        PageIndicator(state)

        howtoVideoUrl?.let { howtoVideoUrl ->
            if (howtoVideoUrl.isNotEmpty()) {
                RoundedCornersButton(
                    modifier = Modifier.width(400.dp).height(56.dp),
                    onTap = onHowToVideoTap, content = {
                        VMText(
                            text = Lokalise.vmKeyOnboardingHowToTutorial,
                            textStyle = VMTextStyle.subtitle2,
                            color = Color.Black
                        )
                    })
            }
        }
    }

}

/**
 * Places the image on the left, with the title and bullets beside it in a column.
 */
@Composable
private fun OnboardingLandscapePage(
    title: String?,
    bulletedTexts: List<String>,
    numbered: Boolean = false,
    image: Int,
) {

    Row(
        verticalAlignment = Alignment.Top,
        horizontalArrangement = Arrangement.Start,
        modifier = Modifier
    ) {
        // With a fixed 160dp height and ContentScale.Inside, larger drawables shrink to fit and
        // smaller ones are never enlarged.
        Image(
            painterResource(image),
            contentDescription = null,
            modifier = Modifier.height(160.dp),
            alignment = Alignment.Center,
            contentScale = ContentScale.Inside
        )

        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
            modifier = Modifier
        ) {
            title?.let {
                VMText(
                    text = it,
                    textStyle = VMTextStyle.subtitle2,
                    color = colorTextDefault
                )
                Spacer(modifier = Modifier.height(24.dp))
            }

            BulletedTexts(bulletedTexts, numbered)
        }
    }

}

/**
 * Stacks a full-width image, the optional title and the bullets in a column fixed at 600dp tall,
 * so every portrait page has the same height regardless of text length.
 */
@Composable
private fun OnboardingPage(
    title: String?,
    bulletedTexts: List<String>,
    numbered: Boolean = false,
    image: Int,
) {

    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
        modifier = Modifier.height(600.dp)
    ) {
        // FillWidth scales the image to the column width and derives its height from the aspect
        // ratio.
        Image(
            painterResource(image),
            contentDescription = null,
            contentScale = ContentScale.FillWidth,
            modifier = Modifier.fillMaxWidth(),
        )

        Spacer(modifier = Modifier.height(40.dp))

        title?.let {
            VMText(
                text = it,
                textStyle = VMTextStyle.subtitle2,
                color = colorTextDefault
            )
            Spacer(modifier = Modifier.height(24.dp))
        }

        BulletedTexts(bulletedTexts, numbered)

        Spacer(modifier = Modifier.height(18.dp))
    }

}

/**
 * Emits one row per string, each followed by an 8dp gap, including after the last row.
 */
@Composable
private fun BulletedTexts(
    bulletedTexts: List<String>,
    numbered: Boolean = false
) {
    bulletedTexts.forEachIndexed { index, text ->
        val bullet = if (numbered) "${index + 1}." else "•"

        Row(
            verticalAlignment = Alignment.Top,
            horizontalArrangement = Arrangement.Start,
            modifier = Modifier.padding(start = 0.dp)
        ) {

            // A fixed 16dp width plus 4dp end padding makes each line's text start 20dp in,
            // whether the marker is "•" or a number.
            VMText(
                text = bullet,
                textStyle = VMTextStyle.subtitle2,
                color = colorTextDefault,
                modifier = Modifier
                    .padding(end = 4.dp).width(16.dp),

                )

            VMText(
                text = text,
                textStyle = VMTextStyle.subtitle2,
                color = colorTextDefault,
                maxLines = 5,
            )

        }

        Spacer(modifier = Modifier.height(8.dp))

    }
}

/**
 * Draws one dot per pager page and highlights the current one.
 */
@Composable
private fun PageIndicator(
    state: PagerState
) {
    Row(
        Modifier
            .wrapContentHeight()
            .fillMaxWidth()
            .padding(bottom = 8.dp),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.Top
    ) {
        // With pageCount 2 and currentPage 1, dot 0 gets the half-transparent black and dot 1 the
        // highlight color.
        repeat(state.pageCount) { iteration ->
            val color = if (state.currentPage == iteration) {
                colorSurfaceNeutralMinimal
            } else {
                Color.Black.copy(alpha = 0.5f)
            }

            // Padding comes before clip, background and size, so each visible dot is 8dp inside a
            // 16dp slot. This leaves 8dp between adjacent dots.
            Box(
                modifier = Modifier
                    .padding(4.dp)
                    .clip(CircleShape)
                    .background(color)
                    .size(8.dp)
            )
        }
    }
}
