package com.example

import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import com.example.data.CouponDatabase
import org.robolectric.shadows.ShadowLooper

/**
 * Robolectric gives every test fresh app folders, but CouponDatabase keeps its instance in a
 * static field: close and drop it so each test starts on a new, empty database.
 */
fun resetDatabase() {
    val field = CouponDatabase::class.java.getDeclaredField("INSTANCE").apply { isAccessible = true }
    (field.get(null) as CouponDatabase?)?.close()
    field.set(null, null)
}

/** Room and Flow updates arrive from other threads, which waitForIdle() does not wait for. */
fun ComposeTestRule.settle(rounds: Int = 5) {
    repeat(rounds) {
        Thread.sleep(30)
        ShadowLooper.idleMainLooper()
        waitForIdle()
    }
}

/** Waits until a node shows [text] (substring), then returns; fails after [timeoutMs]. */
fun ComposeTestRule.waitForText(text: String, timeoutMs: Long = 8000) {
    val end = System.currentTimeMillis() + timeoutMs
    while (System.currentTimeMillis() < end) {
        settle(1)
        if (onAllNodesWithText(text, substring = true).fetchSemanticsNodes().isNotEmpty()) return
    }
    onNodeWithText(text, substring = true).assertExists()
}
