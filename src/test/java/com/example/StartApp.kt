/*
 * Drives the app by hand from the command line: one Robolectric test starts MainActivity through
 * AppTest's rule, lets delayed work run, then for each label in the clicks property scrolls it
 * into view, clicks it and lets time pass again. After the start and after each click, show prints
 * the text of every semantics tree and draws the window into a PNG named by step number. Clicks
 * run strictly in the order given, since each acts on the screen the one before it left.
 */
package com.example

import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isRoot
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performScrollToNode
import androidx.test.ext.junit.runners.AndroidJUnit4
import java.io.File
import java.util.concurrent.TimeUnit
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLooper

/**
 * The start command (see README): launches MainActivity in Robolectric on a fresh database, then
 * clicks the texts (or content descriptions) given in -Dclicks="A,B,..." one after another. After
 * the start and after each click it prints the texts on screen and saves target/screens/step-N.png.
 * Its name does not end in Test, so the normal test run leaves it out.
 */
@RunWith(AndroidJUnit4::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp-xhdpi")
class StartApp : AppTest() {
    @Test
    fun run() {
        advance()
        show(0, "start")
        // An unset property gives an empty string, which splits to one blank entry that the filter
        // drops, so no clicks run; "A, ,B" yields A then B.
        val clicks = System.getProperty("clicks").orEmpty().split(",").map { it.trim() }.filter { it.isNotEmpty() }
        clicks.forEachIndexed { i, label ->
            // Scroll the text into view first: below the fold a lazy list has not composed it, and a
            // row half under the bottom bar would pass the click to the bar.
            val lists = rule.onAllNodes(hasScrollToNodeAction())
            // Tries the scrollable lists from the last found to the first and stops at the first
            // one that can scroll the label into view; a list without the label throws, and
            // runCatching swallows that.
            for (n in lists.fetchSemanticsNodes().indices.reversed()) {
                if (runCatching { lists[n].performScrollToNode(hasText(label)) }.isSuccess) break
            }
            val byText = rule.onAllNodes(hasText(label))
            // Text matches win; content descriptions are used only when no node has the text, so
            // icon buttons can be named too. Only the first match is clicked.
            val target = if (byText.fetchSemanticsNodes().isNotEmpty()) byText else rule.onAllNodes(hasContentDescription(label))
            // A plain scrolling column (the detail sheet) is no lazy list: scroll the node itself.
            runCatching { target[0].performScrollTo() }
            target[0].performClick()
            advance()
            show(i + 1, "click \"$label\"")
        }
    }

    /** Lets about a second of app time pass, so delayed work (recognition, toasts) goes on. */
    private fun advance() = repeat(20) {
        // Twenty rounds of 50 ms of main-looper time make up the second, and each round also gives
        // other threads one settle round.
        ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS)
        rule.settle(1)
    }

    private fun show(step: Int, what: String) {
        println("===== step $step: $what =====")
        rule.onAllNodes(isRoot()).fetchSemanticsNodes().forEach { printTexts(it, "") }
        val view = rule.activity.window.decorView
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        val file = File("target/screens/step-$step.png").apply { parentFile?.mkdirs() }
        // PNG is lossless, so the quality of 100 has no effect.
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("screenshot: ${file.absolutePath}")
    }

    private fun printTexts(node: SemanticsNode, indent: String) {
        // Gathers the plain texts, the editable field's text and the content descriptions in
        // brackets, so an icon prints as its description in brackets.
        val texts = node.config.getOrNull(SemanticsProperties.Text)?.map { it.text }.orEmpty() +
            listOfNotNull(node.config.getOrNull(SemanticsProperties.EditableText)?.text) +
            node.config.getOrNull(SemanticsProperties.ContentDescription).orEmpty().map { "[$it]" }
        val shown = texts.filter { it.isNotBlank() }
        if (shown.isNotEmpty()) println(indent + shown.joinToString(" | "))
        // Children go one level deeper only under a node that printed something, so unlabeled
        // layout nodes add no indentation.
        node.children.forEach { printTexts(it, if (shown.isNotEmpty()) "$indent  " else indent) }
    }
}
