package org.zalrilia.outdoorfoodcalc

import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import java.io.File
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import org.zalrilia.outdoorfoodcalc.stubs.OpenFoodFactsStub

/**
 * Starts the app under Robolectric, with the OpenFoodFacts stand-in running and the setting
 * pointing at it, prints the texts on the first screen and saves it as target/screenshots/app.png.
 * Not a test (the name keeps it out of the normal run): mvn -B test -Dtest=LaunchApp
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class LaunchApp {
    private val server = OpenFoodFactsStub.start().also {
        System.setProperty(OPEN_FOOD_FACTS_URL_PROPERTY, "http://127.0.0.1:${it.address.port}")
    }

    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()

    @Test
    fun launch() {
        // Waits for composition and layout, so the nodes exist and the decor view has a size; a
        // zero width or height makes createBitmap throw.
        rule.waitForIdle()
        rule.onAllNodes(hasText("", substring = true), useUnmergedTree = true).fetchSemanticsNodes().forEach { node ->
            node.config.getOrNull(SemanticsProperties.EditableText)?.let { println("[$it]") }
            node.config.getOrNull(SemanticsProperties.Text)?.forEach { println(it) }
        }
        val view = rule.activity.window.decorView
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        // Views must draw on the UI thread.
        rule.runOnUiThread { view.draw(Canvas(bitmap)) }
        val out = File("target/screenshots/app.png").apply { parentFile?.mkdirs() }
        out.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("screenshot -> ${out.absolutePath}")
        server.stop(0)
    }
}
