/*
 * Puts an archived coupon back in the wallet. It clears the used flag, used date, archive code and
 * note, then saves the coupon and reschedules its expiry alarm. The selection is updated only when
 * this coupon is the one being shown.
 */
package com.example.ui

import com.example.data.CouponEntity
import com.example.util.NotificationHelper

suspend fun runUndoArchivedCoupon(coupon: CouponEntity, model: CouponViewModel) = with(model) {
        // archiveNote is cleared here as well, though toggleCouponUsed leaves it unchanged.
        val updatedCoupon = coupon.copy(
            isUsed = false,
            usedDate = "",
            archiveCode = "",
            archiveNote = ""
        )
        repository.updateCoupon(updatedCoupon)
        // Taking the alarm fields from the original coupon is fine, because only the
        // archive-related fields were changed.
        NotificationHelper.scheduleCouponAlarm(getApplication(), coupon.id, coupon.title, coupon.merchant, coupon.expiryDate)
        
        if (_selectedCoupon.value?.id == coupon.id) {
            _selectedCoupon.value = updatedCoupon
        }
        showToast("已将「${coupon.merchant}」放回券包")
    }
