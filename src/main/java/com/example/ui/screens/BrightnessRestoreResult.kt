/*
 * Restores the window's saved screen brightness when a Compose disposable effect is disposed.
 */
package com.example.ui.screens

import android.app.Activity
import android.view.WindowManager

import androidx.compose.runtime.DisposableEffectResult

internal class BrightnessRestoreResult(
    private val lp: WindowManager.LayoutParams,
    private val originalBrightness: Float,
    private val activity: Activity,
) : DisposableEffectResult {
    override fun dispose() {
        lp.screenBrightness = originalBrightness
        // Assigning attributes back is what makes the window apply the change.
        activity.window.attributes = lp
    }
}
