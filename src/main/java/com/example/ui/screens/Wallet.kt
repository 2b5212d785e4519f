package com.example.ui.screens

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import com.example.data.CouponEntity
import com.example.ui.CouponViewModel

@Composable
fun WalletScreen(model: CouponViewModel, coupons: List<CouponEntity>, totalCount: Int, searchQuery: String, selectedCategory: String, onCouponClick: (CouponEntity) -> Unit, onAddClick: () -> Unit) {
    androidx.compose.foundation.layout.Column { coupons.forEach { Text(it.title) } }
}

@Composable
fun CouponCard(coupon: CouponEntity, reminderDaysBefore: Int, gentleReminderEnabled: Boolean, onClick: () -> Unit) {
    Text(coupon.title)
}
