/*
 * Draws the coupon wallet: a header with the coupon count and add button, a search field, a row of
 * sort and category chips, and a body that is either an empty state or a keyed lazy list of coupon
 * cards. The screen keeps no state of its own beyond scroll positions. Every tap and keystroke
 * goes to CouponViewModel, and the caller passes the coupons to show, the total count, the query
 * and the selected category back in. CouponCard turns one coupon's expiry date into a countdown or
 * a date through DateUtil, and marks it urgent within the reminder threshold.
 */
package com.example.ui.screens

import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.AccessAlarm
import androidx.compose.material.icons.filled.Search
import androidx.compose.material.icons.filled.SearchOff
import androidx.compose.material.icons.filled.SwapVert
import androidx.compose.material3.AssistChip
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.FilledTonalButton
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.example.data.CouponEntity
import com.example.ui.CouponViewModel
import com.example.ui.SortOption
import com.example.ui.components.HandDrawnSquirrelBrand
import com.example.ui.i18n.LocalAppStrings
import com.example.ui.i18n.Strings
import com.example.ui.i18n.getCategoryDisplayName
import com.example.ui.i18n.getDiscountTypeDisplayName
import com.example.ui.i18n.normalizeCategory
import com.example.util.DateUtil

/**
 * Reads sortOption from the model directly, but takes the query and category as parameters, so the
 * search field and the chips reflect whatever the caller passes in.
 */
@Composable
fun WalletScreen(model: CouponViewModel, coupons: List<CouponEntity>, totalCount: Int, searchQuery: String, selectedCategory: String, onCouponClick: (CouponEntity) -> Unit, onAddClick: () -> Unit) {
    val strings = LocalAppStrings.current
    val sortOption by model.sortOption.collectAsState()
    // These are labels in the current language, with the all-categories chip first; the tapped
    // label itself is what selectCategory receives.
    val categories = listOf(
        strings.categoryAll, strings.categoryCafe, strings.categoryFood, strings.categoryGrocery,
        strings.categoryECommerce, strings.categoryEntertainment, strings.categoryTravel,
        strings.categoryTravelTransit, strings.categoryGasCharging, strings.categoryOther
    )

    Column(Modifier.fillMaxSize()) {
        // The weight on the count text pushes the add button to the row's end.
        Row(
            Modifier.fillMaxWidth().padding(start = 16.dp, end = 16.dp, top = 8.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                strings.activeCouponsCount(totalCount),
                style = MaterialTheme.typography.bodyMedium,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                modifier = Modifier.weight(1f)
            )
            FilledTonalButton(onClick = onAddClick) {
                Icon(Icons.Default.Add, null, Modifier.size(18.dp))
                Text(strings.addCoupon, Modifier.padding(start = 4.dp))
            }
        }
        // Each keystroke goes to the model, and the field shows only the searchQuery parameter, so
        // typed text appears once the caller recomposes with the new value. The clear button
        // exists only while the query is non-empty.
        OutlinedTextField(
            value = searchQuery,
            onValueChange = { model.setSearchQuery(it) },
            placeholder = { Text(strings.searchPlaceholder) },
            leadingIcon = { Icon(Icons.Default.Search, null) },
            trailingIcon = if (searchQuery.isEmpty()) null else {
                { IconButton({ model.setSearchQuery("") }, content = WalletScreenComposables.clearIcon) }
            },
            singleLine = true,
            shape = RoundedCornerShape(24.dp),
            modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 8.dp)
        )
        // Scroll comes before padding, so the 16dp inset scrolls along with the chips rather than
        // clipping them at the row's edge.
        Row(
            Modifier.fillMaxWidth().horizontalScroll(rememberScrollState()).padding(horizontal = 16.dp),
            horizontalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            // Each tap moves the model to its next sort option, and sortLabel names the current
            // one.
            AssistChip(
                onClick = { model.cycleSortOption() },
                label = { Text(sortLabel(strings, sortOption)) },
                leadingIcon = { Icon(Icons.Default.SwapVert, null, Modifier.size(18.dp)) }
            )
            // The model keeps the label as tapped; comparing normalized keys keeps the chip
            // selected after a language switch.
            categories.forEach { label ->
                FilterChip(
                    selected = normalizeCategory(selectedCategory) == normalizeCategory(label),
                    onClick = { model.selectCategory(label) },
                    label = { Text(label) }
                )
            }
        }
        // The weight gives the body whatever height the header, search field and chips leave, so
        // the list and empty states fill only that space.
        Box(Modifier.fillMaxWidth().weight(1f)) {
            // Branches are tested in order: having no coupons at all wins over any search, then
            // comes a search with no matches, and anything else shows the list.
            when {
                totalCount == 0 -> EmptyState {
                    HandDrawnSquirrelBrand()
                    Text(strings.noCouponsTitle, style = MaterialTheme.typography.titleMedium, fontWeight = FontWeight.Bold)
                    Text(
                        strings.noCouponsSubtitle,
                        style = MaterialTheme.typography.bodyMedium,
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                        textAlign = TextAlign.Center
                    )
                }
                // Offers either clearing the search or starting a new coupon, with the current
                // query passed to openAddCoupon.
                coupons.isEmpty() && searchQuery.isNotBlank() -> EmptyState {
                    Icon(Icons.Default.SearchOff, null, Modifier.size(48.dp), MaterialTheme.colorScheme.onSurfaceVariant)
                    TextButton({ model.setSearchQuery("") }) { Text(strings.clearSearch) }
                    Button({ model.openAddCoupon(searchQuery) }) { Text(strings.addMatchingCoupon) }
                }
                else -> {
                    // The key lambda returns the coupon id, never null.
                    @Suppress("UNCHECKED_CAST")
                    val keyOf = WalletItemKeyFunction({ (it as CouponEntity).id }, coupons) as (Int) -> Any
                    // keyOf and content are built from the same coupons list, so an index given to
                    // either refers to the same coupon.
                    val content = WalletCouponItemContent(
                        coupons,
                        onCouponClick,
                        model.reminderDaysThreshold.collectAsState(),
                        model.gentleReminderEnabled.collectAsState()
                    )
                    // The state is remembered inside this branch, so leaving for an empty state
                    // and coming back starts a fresh state at the top. The effect below also runs
                    // on first entry and whenever the first id changes, including from null when
                    // an emptied list refills.
                    val listState = rememberLazyListState()
                    // A keyed list keeps its old first item in view when items move; when a search,
                    // chip, sort or new coupon changes which coupon comes first, show the top instead.
                    LaunchedEffect(coupons.firstOrNull()?.id) { listState.scrollToItem(0) }
                    // Keys and content types come from the index-based lambdas above; the spacer
                    // is one extra item after the last coupon, with no key of its own.
                    LazyColumn(Modifier.fillMaxSize().padding(horizontal = 16.dp), listState) {
                        items(
                            coupons.size,
                            keyOf,
                            WalletItemContentTypeFunction(WalletNullContentType, coupons)
                        ) { index -> content.invoke(this, index) }
                        item(content = WalletScreenComposables.bottomSpacer)
                    }
                }
            }
        }
    }
}

/** The sort's name, as the Wallet's sort chip and Profile's default-sort row show it. */
internal fun sortLabel(strings: Strings, option: SortOption): String = when (option) {
    // The when has no else, so a new SortOption value must get a label here before the code
    // compiles.
    SortOption.EXPIRY_ASC -> strings.sortExpiringSoon
    SortOption.CREATED_DESC -> strings.sortRecentlyAdded
    SortOption.MAGNITUDE -> strings.sortBestDiscount
}

/**
 * Stacks the given items 12dp apart in a full-size box that centers them when they fit.
 */
@Composable
private fun EmptyState(content: @Composable () -> Unit) {
    // Scrolls so that nothing is squeezed away on a short screen.
    Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
        Column(
            Modifier.verticalScroll(rememberScrollState()).padding(24.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) { content() }
    }
}

/**
 * Renders one coupon row; reminderDaysBefore and gentleReminderEnabled decide only the urgent
 * styling, not whether the expiry line appears.
 */
@Composable
fun CouponCard(coupon: CouponEntity, reminderDaysBefore: Int, gentleReminderEnabled: Boolean, onClick: () -> Unit) {
    val strings = LocalAppStrings.current
    val days = DateUtil.daysUntil(coupon.expiryDate)
    // Urgent covers today through the threshold: with a threshold of 3, days 0 to 3 are urgent,
    // while -1 (expired) or an unreadable date never is.
    val urgent = gentleReminderEnabled && days != null && days in 0..reminderDaysBefore
    // A week or less counts down; later (or unreadable) dates show the date itself.
    val expiryText = if (coupon.expiryDate.isBlank()) null else when {
        // Order matters: null and over 7 are tested first, so the later branches see only 7 or
        // fewer, and 2 to 7 fall through to daysRemaining. Here the time is stripped and dashes
        // become dots, so yyyy-MM-dd HH:mm shows as yyyy.MM.dd.
        days == null || days > 7 -> strings.validUntil(DateUtil.stripTime(coupon.expiryDate).replace("-", "."))
        days < 0 -> strings.expired
        days == 0L -> strings.expiresToday
        days == 1L -> strings.expiresTomorrow
        else -> strings.daysRemaining(days)
    }
    Card(onClick = onClick, modifier = Modifier.fillMaxWidth().padding(vertical = 6.dp)) {
        Row(Modifier.padding(16.dp), verticalAlignment = Alignment.CenterVertically) {
            Column(Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(4.dp)) {
                Text(coupon.merchant, style = MaterialTheme.typography.labelMedium, color = MaterialTheme.colorScheme.primary)
                Text(coupon.title, style = MaterialTheme.typography.titleMedium, fontWeight = FontWeight.SemiBold)
                // Blank display names are dropped before joining, so a coupon with only one of the
                // two shows no stray separator.
                Text(
                    listOf(getCategoryDisplayName(coupon.category, strings), getDiscountTypeDisplayName(coupon.discountType, strings))
                        .filter { it.isNotBlank() }.joinToString(" · "),
                    style = MaterialTheme.typography.bodySmall,
                    color = MaterialTheme.colorScheme.onSurfaceVariant
                )
                // A blank expiry date skips this whole row.
                if (expiryText != null) {
                    val color = if (urgent) MaterialTheme.colorScheme.error else MaterialTheme.colorScheme.onSurfaceVariant
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        if (urgent) Icon(Icons.Default.AccessAlarm, null, Modifier.size(14.dp).testTag("urgent"), color)
                        // The 4dp gap exists only when the alarm icon comes before the text.
                        Text(expiryText, style = MaterialTheme.typography.bodySmall, color = color, modifier = Modifier.padding(start = if (urgent) 4.dp else 0.dp))
                    }
                }
            }
            Spacer(Modifier.width(12.dp))
            // The discount is shown as its stored text, unformatted.
            Text(
                coupon.discountMagnitude,
                style = MaterialTheme.typography.titleLarge,
                fontWeight = FontWeight.Bold,
                color = MaterialTheme.colorScheme.primary
            )
        }
    }
}
