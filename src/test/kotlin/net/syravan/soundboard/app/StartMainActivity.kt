package net.syravan.soundboard.app

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.test.core.app.ApplicationProvider
import java.io.File
import net.syravan.localservers.LocalServers
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.annotation.LooperMode
import org.robolectric.shadows.ShadowChoreographer

/**
 * The start command (`./start [deeplink]`): Robolectric hosts the app as a launcher would. It
 * starts the local server stand-ins, launches MainActivity from the manifest's launcher intent,
 * lets the app's own start-up run until the screen settles, then prints the texts on the screen
 * and writes target/screen.png. A deeplink, if given, is handed to the running activity as the
 * system would (onNewIntent), and the screen is printed and captured again (target/screen-2.png).
 *
 * Not named *Test: `mvn test` does not run it.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(qualifiers = "w411dp-h891dp-xhdpi")
class StartMainActivity {

    @Test
    fun start() {
        LocalServers.start()
        val app = ApplicationProvider.getApplicationContext<android.app.Application>()
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        // Frames run only as show() moves the clock on, so endless animations (the loading
        // spinner) leave the main looper idle between them.
        ShadowChoreographer.setPaused(true)
        val controller = Robolectric.buildActivity(MainActivity::class.java, launch).setup()
        show("screen")
        System.getProperty("start.deeplink")?.takeIf { it.isNotBlank() }?.let {
            controller.newIntent(Intent(Intent.ACTION_VIEW, Uri.parse(it)))
            show("screen-2")
        }
        controller.pause().stop().destroy()
    }

    /** Runs the main looper and lets background work go on until the texts stop changing. */
    private fun show(name: String) {
        var last = ""
        var stable = 0
        val deadline = System.currentTimeMillis() + 60_000
        while (stable < 10 && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200))
            Thread.sleep(200)
            val texts = texts()
            if (texts == last) stable++ else stable = 0
            last = texts
        }
        println("---- $name")
        println(last)
        capture(File("target/$name.png"))
    }

    private fun rootViews(): List<View> {
        val global = Class.forName("android.view.WindowManagerGlobal")
        val instance = global.getMethod("getInstance").invoke(null)
        val views = global.getDeclaredField("mViews").apply { isAccessible = true }.get(instance)
        @Suppress("UNCHECKED_CAST")
        return (views as List<View>).filter { it.isShown }
    }

    private fun texts(): String = buildString {
        fun node(n: SemanticsNode) {
            n.config.getOrNull(SemanticsProperties.Text)?.forEach { appendLine(it.text) }
            n.config.getOrNull(SemanticsProperties.EditableText)?.let { appendLine(it.text) }
            n.config.getOrNull(SemanticsProperties.ContentDescription)?.forEach { appendLine("[$it]") }
            n.children.forEach { node(it) }
        }
        fun view(v: View) {
            if (v is ViewRootForTest) node(v.semanticsOwner.unmergedRootSemanticsNode)
            if (v is android.widget.TextView) appendLine(v.text)
            if (v is ViewGroup) for (i in 0 until v.childCount) view(v.getChildAt(i))
        }
        rootViews().forEach { view(it) }
    }

    private fun capture(file: File) {
        val roots = rootViews()
        val screen = roots.first()
        val bitmap = Bitmap.createBitmap(screen.width, screen.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        roots.forEach {
            // Dialog windows are centred on the screen, as their default gravity places them.
            val x = if (it === screen) 0 else (screen.width - it.width) / 2
            val y = if (it === screen) 0 else (screen.height - it.height) / 2
            canvas.save()
            canvas.translate(x.toFloat(), y.toFloat())
            it.draw(canvas)
            canvas.restore()
        }
        file.parentFile.mkdirs()
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("screenshot: ${file.path}")
    }
}
