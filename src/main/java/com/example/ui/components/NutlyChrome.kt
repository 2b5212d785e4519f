/*
 * Draws the shared screen chrome in Compose: a top bar with the current tab's icon, title and
 * brand, a bottom navigation bar built from the MainTab entries, and a fading toast overlay. None
 * of them keeps state of its own. The caller passes in the current tab, title and message, and
 * gets taps back through onSelect and onDismiss, so the caller decides what changes. Labels come
 * from LocalAppStrings, so the bar follows whichever string table is provided.
 */
package com.example.ui.components

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AccountBalanceWallet
import androidx.compose.material.icons.filled.Forest
import androidx.compose.material.icons.filled.Person
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.NavigationBar
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.example.ui.MainTab
import com.example.ui.i18n.LocalAppStrings

/** Top bar: the current tab's icon and title, with the brand name on the right. */
@Composable
fun NutlyHeader(title: String, icon: ImageVector, brand: String) {
    Surface(color = MaterialTheme.colorScheme.surface, tonalElevation = 2.dp) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .statusBarsPadding()
                .padding(horizontal = 16.dp, vertical = 12.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            // No content description, because the title text beside it already names the tab.
            Icon(icon, null, tint = MaterialTheme.colorScheme.primary)
            // Weight 1f gives the title all the leftover width, which pushes the brand text to the
            // right edge; a long title shrinks within that space instead of moving the brand.
            Text(title, style = MaterialTheme.typography.titleLarge, fontWeight = FontWeight.Bold, modifier = Modifier.weight(1f))
            Text(brand, style = MaterialTheme.typography.labelLarge, color = MaterialTheme.colorScheme.primary)
        }
    }
}

/** Bottom bar with the three tabs. */
@Composable
fun NutlyBottomNavigation(currentTab: MainTab, onSelect: (MainTab) -> Unit) {
    val strings = LocalAppStrings.current
    NavigationBar {
        // Tabs appear in MainTab declaration order, and the when below is exhaustive, so a new
        // MainTab entry will not compile until it gets a label and an icon here.
        MainTab.entries.forEach { tab ->
            val (label, icon) = when (tab) {
                MainTab.WALLET -> strings.tabWallet to Icons.Filled.AccountBalanceWallet
                MainTab.PINE_FOREST -> strings.tabPineForest to Icons.Filled.Forest
                MainTab.PROFILE -> strings.tabProfile to Icons.Filled.Person
            }
            // Tapping the tab that is already selected still calls onSelect with it; the highlight
            // only moves when the caller passes a different currentTab.
            NavigationBarItem(
                selected = tab == currentTab,
                onClick = { onSelect(tab) },
                icon = { Icon(icon, null) },
                label = { Text(label) }
            )
        }
    }
}

/** Shows the message near the bottom while it is not null; a tap dismisses it. */
@Composable
fun NutlyToastNotification(message: String?, onDismiss: () -> Unit) {
    Box(Modifier.fillMaxSize().padding(bottom = 96.dp), contentAlignment = Alignment.BottomCenter) {
        AnimatedVisibility(visible = message != null, enter = fadeIn(), exit = fadeOut()) {
            Surface(
                shape = RoundedCornerShape(24.dp),
                color = MaterialTheme.colorScheme.inverseSurface,
                modifier = Modifier.padding(horizontal = 24.dp).clickable { onDismiss() }
            ) {
                // orEmpty is needed because Text takes a non-null string: while the exit fade
                // runs, message is already null but the content stays composed, so the toast fades
                // out blank.
                Text(
                    message.orEmpty(),
                    color = MaterialTheme.colorScheme.inverseOnSurface,
                    modifier = Modifier.padding(horizontal = 20.dp, vertical = 12.dp)
                )
            }
        }
    }
}
