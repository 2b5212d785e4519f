package com.example.ui.screens

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Clear
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

object `ComposableSingletons$WalletScreenKt` {
    /**
     * Same size and description as the add-coupon Clear icon, but tinted with onSurfaceVariant.
     */
    internal val `lambda$-167030634`: @Composable () -> Unit = {
        val value = Icons.Default.Clear
        val onSurfaceVariant = MaterialTheme.colorScheme.onSurfaceVariant
        Icon(value, "Clear", Modifier.size(16.dp), onSurfaceVariant)
    }

    /**
     * 16dp spacer that can only be used as a lazy list item.
     */
    internal val `lambda$1753184031`: @Composable LazyItemScope.() -> Unit = {
        Spacer(Modifier.height(16.dp))
    }
}
