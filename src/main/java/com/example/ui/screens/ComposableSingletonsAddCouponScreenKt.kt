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

object `ComposableSingletons$AddCouponScreenKt` {
    /**
     * Clear icon at 16dp with a content description, so screen readers announce it.
     */
    internal val `lambda$-717748581`: @Composable () -> Unit = {
        Icon(
            Icons.Default.Clear,
            "Clear",
            Modifier.size(16.dp)
        )
    }

    /**
     * Decorative icon: the null description keeps screen readers silent; tinted with
     * onSurfaceVariant.
     */
    internal val `lambda$-1692155060`: @Composable () -> Unit = {
        val value = Icons.Default.Storefront
        val onSurfaceVariant = MaterialTheme.colorScheme.onSurfaceVariant
        Icon(value, null, Modifier.size(18.dp), onSurfaceVariant)
    }

    /**
     * Same size and tint as the storefront icon, only the glyph differs.
     */
    internal val `lambda$51253570`: @Composable () -> Unit = {
        val value = Icons.Default.QrCode
        val onSurfaceVariant = MaterialTheme.colorScheme.onSurfaceVariant
        Icon(value, null, Modifier.size(18.dp), onSurfaceVariant)
    }

    /**
     * 32dp spacer that can only be used as a lazy list item.
     */
    internal val `lambda$1741536598`: @Composable LazyItemScope.() -> Unit = {
        Spacer(Modifier.height(32.dp))
    }

    internal val `lambda$1595819769`: @Composable () -> Unit = {
    }
}
