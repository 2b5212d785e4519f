/*
 * Renders one wallet list row by looking up the coupon at the index and drawing a CouponCard with
 * the current reminder settings.
 */
package com.example.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember

import com.example.data.CouponEntity

internal class WalletCouponItemContent(
    private val items: List<CouponEntity>,
    private val onCouponClick: (CouponEntity) -> Unit,
    private val reminderDaysThreshold: State<Int>,
    private val gentleReminderEnabled: State<Boolean>,
) {
    @Composable
    fun invoke(scope: LazyItemScope, index: Int) {
        val coupon = items[index]
        // Reading these State values here makes the row recompose when the reminder settings
        // change.
        val days = reminderDaysThreshold.value
        val gentle = gentleReminderEnabled.value
        // The click lambda is cached until the callback or coupon changes.
        val cb = remember(onCouponClick, coupon) { { onCouponClick(coupon) } }
        CouponCard(
            coupon = coupon,
            reminderDaysBefore = days,
            gentleReminderEnabled = gentle,
            onClick = cb,
        )
    }
}
