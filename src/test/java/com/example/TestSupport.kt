/*
 * Shared test setup: every class extending AppTest gets, in rule order, a reset of process-wide
 * caches and then a fresh MainActivity. The ComposeTestRule extensions wait out work on other
 * threads by alternating short sleeps, main-looper idling and Compose idling. settleUntil polls a
 * condition with that loop, and waitForText builds on it to wait for a substring.
 */
package com.example

import android.net.Uri
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.core.content.FileProvider
import androidx.lifecycle.ViewModelProvider
import com.example.data.CouponDatabase
import com.example.ui.CouponViewModel
import org.junit.Rule
import org.junit.rules.ExternalResource
import org.robolectric.shadows.ShadowLooper
import java.io.File

/** Starts the real MainActivity on a fresh database; model and dao are the ones the app uses. */
abstract class AppTest {
    /**
     * Order 0 runs before the compose rule at order 1, so the caches are dropped before the
     * activity starts and opens the database.
     */
    @get:Rule(order = 0)
    val reset = object : ExternalResource() {
        override fun before() = resetDatabase()
    }

    @get:Rule(order = 1)
    val rule = createAndroidComposeRule<MainActivity>()

    /**
     * A getter, so each use asks the provider again; for one activity the provider hands back the
     * same stored model.
     */
    val model get() = ViewModelProvider(rule.activity)[CouponViewModel::class.java]
    val dao get() = CouponDatabase.getInstance(rule.activity).couponDao()

    /** A picker's answer for [file] in cacheDir: a content:// Uri of the app's own FileProvider. */
    fun contentUri(file: File): Uri = FileProvider.getUriForFile(rule.activity, "com.ixravo.nutly.fileprovider", file)
}

/**
 * Robolectric gives every test a fresh Application and app folders, but static caches outlive
 * them: CouponDatabase's instance, the first Application that AndroidViewModelFactory saw (its
 * preferences, filesDir, services) and FileProvider's roots (the first cacheDir). Drop them so each
 * test starts anew.
 */
fun resetDatabase() {
    // Reflection on private static fields. The old database is closed before its reference is
    // cleared, so no open connection is left behind.
    val field = CouponDatabase::class.java.getDeclaredField("INSTANCE").apply { isAccessible = true }
    (field.get(null) as CouponDatabase?)?.close()
    field.set(null, null)
    ViewModelProvider.AndroidViewModelFactory::class.java.getDeclaredField("_instance")
        .apply { isAccessible = true }.set(null, null)
    (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as HashMap<*, *>).clear()
}

/** Room and Flow updates arrive from other threads, which waitForIdle() does not wait for. */
fun ComposeTestRule.settle(rounds: Int = 5) {
    repeat(rounds) {
        // The sleep gives other threads time to post their results before the looper and Compose
        // go idle; five rounds cost at least 150 ms.
        Thread.sleep(30)
        ShadowLooper.idleMainLooper()
        waitForIdle()
    }
}

/** Settles until [condition] holds; returns whether it did within [timeoutMs]. */
fun ComposeTestRule.settleUntil(timeoutMs: Long = 8000, condition: () -> Boolean): Boolean {
    val end = System.currentTimeMillis() + timeoutMs
    // The condition is checked only after a settle round, so even a condition that already holds
    // costs one round.
    while (System.currentTimeMillis() < end) {
        settle(1)
        if (condition()) return true
    }
    return false
}

/** Waits until a node shows [text] (substring), then returns; fails after [timeoutMs]. */
fun ComposeTestRule.waitForText(text: String, timeoutMs: Long = 8000) {
    // On timeout, assertExists fails with Compose's message instead of returning quietly.
    if (!settleUntil(timeoutMs) { onAllNodesWithText(text, substring = true).fetchSemanticsNodes().isNotEmpty() }) {
        onNodeWithText(text, substring = true).assertExists()
    }
}
