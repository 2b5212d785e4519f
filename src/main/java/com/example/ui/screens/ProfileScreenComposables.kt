/*
 * Holds a composable lambda for a 2dp bottom gap. It is typed as a LazyItemScope extension, so it
 * can be passed directly as a lazy list item's content.
 */
package com.example.ui.screens

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

object ProfileScreenComposables {
    /**
     * A 2dp spacer that can only be used as a lazy list item.
     */
    internal val bottomSpacer: @Composable LazyItemScope.() -> Unit = {
        Spacer(Modifier.height(2.dp))
    }
}
