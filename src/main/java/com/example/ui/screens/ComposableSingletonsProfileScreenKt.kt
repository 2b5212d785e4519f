package com.example.ui.screens

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

object `ComposableSingletons$ProfileScreenKt` {
    /**
     * A 2dp spacer that can only be used as a lazy list item.
     */
    internal val `lambda$2119749756`: @Composable LazyItemScope.() -> Unit = {
        Spacer(Modifier.height(2.dp))
    }
}
