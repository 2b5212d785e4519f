/*
 * Holds the composable lambdas that WalletScreen passes by reference: clearIcon as the content of
 * the search field's clear button, and bottomSpacer as the item after the last coupon, leaving
 * 16dp below the list.
 */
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

/**
 * Both are vals, so each call site receives the same lambda instance rather than a new one per
 * recomposition.
 */
object WalletScreenComposables {
    /**
     * Same size and description as the add-coupon Clear icon, but tinted with onSurfaceVariant.
     */
    internal val clearIcon: @Composable () -> Unit = {
        Icon(Icons.Default.Clear, "Clear", Modifier.size(16.dp), MaterialTheme.colorScheme.onSurfaceVariant)
    }

    /**
     * 16dp spacer that can only be used as a lazy list item.
     */
    internal val bottomSpacer: @Composable LazyItemScope.() -> Unit = {
        Spacer(Modifier.height(16.dp))
    }
}
