package com.example.ui

import android.app.Application

import com.example.data.CouponEntity
import com.example.util.NotificationHelper

/**
 * Archives an expired coupon: dates the archive at its expiry date, gives it a
 * random serial and tags it 「过期清理」.
 */
internal suspend fun runArchiveExpiredCoupon(
    coupon: CouponEntity,
    model: CouponViewModel
) {
    // Four-digit random serial; nothing checks existing archives, so two archives can share one.
    val autoSerial = "失效档案 #${(1000..9999).random()}-E"
    // The "过期清理" note is what filterArchivedCoupons uses to separate expired archives from used
    // ones.
    val updated = coupon.copy(
        isUsed = true,
        usedDate = coupon.expiryDate,
        archiveCode = autoSerial,
        archiveNote = "过期清理"
    )
    model.repository.updateCoupon(updated)
    // Keep an open selection showing the archived copy.
    if (model._selectedCoupon.value?.id == coupon.id) {
        model._selectedCoupon.value = updated
    }
    // Archived coupons no longer need their reminder alarm.
    NotificationHelper.cancelCouponAlarm(model.getApplication<Application>(), coupon.id)
    model.showToast("已完成归档清理，移入「松林」")
}
