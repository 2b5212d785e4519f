/*
 * Handles pinch-zoom and drag for a coupon detail view, updating caller-owned scale and offset
 * state on every transform event.
 */
package com.example.ui.screens

import androidx.compose.foundation.gestures.detectTransformGestures
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerInputScope

suspend fun PointerInputScope.detectCouponTransformGestures(
    scale: MutableFloatState,
    offset: MutableState<Offset>,
) {
    detectTransformGestures { _, pan, zoom, _ ->
        scale.floatValue = (scale.floatValue * zoom).coerceIn(1f, 5f)
        // Panning is only allowed while zoomed in; otherwise the image snaps back.
        if (scale.floatValue > 1f) {
            offset.value += Offset(pan.x, pan.y)
        } else {
            offset.value = Offset.Zero
        }
    }
}
