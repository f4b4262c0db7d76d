/*
 * Models the buttons an app bar can show as a sealed set of four cases: two custom cases that
 * carry an id with a drawable resource or a vector, and two fixed cases for going back and
 * closing. Each case draws itself through the member composable, which wraps its icon in an
 * IconButton that runs the given action. Each case also exposes a test tag derived from its case.
 */
package net.syravan.soundboard.app.ui.molecules

import androidx.annotation.DrawableRes
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.painterResource
import net.syravan.soundboard.app.ui.tokens.whiteshades800

sealed class AppBarButton {
    /**
     * The when lists every subclass, so adding a case will not compile until it gets a tag here;
     * custom cases use their id, so two custom buttons with the same id get the same tag.
     */
    val testTag
        get() = when (this) {
            is Backward -> "Backward"
            is Close -> "Close"
            is CustomResource -> id
            is CustomVector -> id
        }

    /**
     * Called on an instance, for example Close.AppBarButton { ... }, and picks the icon by case.
     */
    @Composable
    fun AppBarButton(modifier: Modifier = Modifier, action: () -> Unit) {
        when (this) {
            is CustomResource -> {
                IconButton(
                    modifier = modifier,
                    onClick = { action() }
                ) {
                    Icon(
                        painterResource(icon),
                        tint = whiteshades800,
                        contentDescription = ""
                    )
                }
            }

            is CustomVector -> {
                IconButton(
                    modifier = modifier,
                    onClick =
                        { action() }
                ) {
                    Icon(
                        vector,
                        tint = whiteshades800,
                        contentDescription = ""
                    )
                }
            }

            is Backward -> {
                IconButton(
                    modifier = modifier,
                    onClick = { action() }
                ) {
                    // The fixed cases take their icon content from shared singleton composables
                    // instead of building an Icon with a tint here.
                    ComposableSingletonsVMAppBarKt.backIcon()
                }
            }

            is Close -> {
                IconButton(
                    modifier = modifier,
                    onClick = { action() }
                ) {
                    ComposableSingletonsVMAppBarKt.closeIcon()
                }
            }
        }
    }

    /**
     * id doubles as the test tag, and icon must be a drawable resource id.
     */
    data class CustomResource(val id: String, @DrawableRes val icon: Int) : AppBarButton()

    data class CustomVector(val id: String, val vector: ImageVector) : AppBarButton()

    data object Backward : AppBarButton()

    data object Close : AppBarButton()
}
