/*
 * Prebuilt composable lambdas for icons and spacing, stored as values so callers can pass them
 * straight into slot parameters. None takes arguments or holds state.
 */
package com.example.ui.screens

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Clear
import androidx.compose.material.icons.filled.QrCode
import androidx.compose.material.icons.filled.Storefront
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

object AddCouponScreenComposables {
    /**
     * The only icon here with a content description, so screen readers announce it. It is also
     * smaller than the other icons.
     */
    internal val clearIcon: @Composable () -> Unit = {
        Icon(
            Icons.Default.Clear,
            "Clear",
            Modifier.size(16.dp)
        )
    }

    /**
     * A null description makes this icon decorative. It is tinted with the theme's muted
     * onSurfaceVariant color, like the QR icon.
     */
    internal val storefrontIcon: @Composable () -> Unit = {
        Icon(Icons.Default.Storefront, null, Modifier.size(18.dp), MaterialTheme.colorScheme.onSurfaceVariant)
    }

    internal val qrCodeIcon: @Composable () -> Unit = {
        Icon(Icons.Default.QrCode, null, Modifier.size(18.dp), MaterialTheme.colorScheme.onSurfaceVariant)
    }

    /**
     * The LazyItemScope receiver restricts this to lazy-list item content, for example as padding
     * after the last item.
     */
    internal val bottomSpacer: @Composable LazyItemScope.() -> Unit = {
        Spacer(Modifier.height(32.dp))
    }

    internal val emptyTitle: @Composable () -> Unit = {
    }
}
