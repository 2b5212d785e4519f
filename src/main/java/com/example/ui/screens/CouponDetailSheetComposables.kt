/*
 * Icon composables for the coupon detail sheet, kept as values for slot parameters. Both carry
 * content descriptions.
 */
package com.example.ui.screens

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.DeleteOutline
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

object CouponDetailSheetComposables {
    internal val deleteIcon: @Composable () -> Unit = {
        Icon(
            Icons.Default.DeleteOutline,
            "Delete",
            tint = MaterialTheme.colorScheme.error
        )
    }

    /**
     * A fixed white tint ignores the color scheme, whereas the delete icon follows the theme's
     * error color.
     */
    internal val closeIcon: @Composable () -> Unit = {
        Icon(
            Icons.Default.Close,
            "Close",
            tint = Color.White
        )
    }
}
