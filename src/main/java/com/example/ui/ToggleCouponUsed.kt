/*
 * Flips a coupon's used flag and saves the result. Marking a coupon used stamps the current local
 * time and a random archive code, and restoring it clears both. The updated coupon always becomes
 * the selected one. Marking used cancels the expiry alarm, while restoring reschedules it with the
 * coupon's stored title, merchant and expiry.
 */
package com.example.ui

import com.example.data.CouponEntity
import com.example.util.NotificationHelper
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

suspend fun runToggleCouponUsed(coupon: CouponEntity, model: CouponViewModel) = with(model) {
        val newUsedState = !coupon.isUsed
        val usedDateText = if (newUsedState) {
            SimpleDateFormat("yyyy.MM.dd HH:mm", Locale.getDefault()).format(Date())
        } else {
            ""
        }
        val updatedCoupon = coupon.copy(
            isUsed = newUsedState,
            usedDate = usedDateText,
            archiveCode = if (newUsedState) "档案编号 #${(1000..9999).random()}-C" else ""
        )
        repository.updateCoupon(updatedCoupon)
        _selectedCoupon.value = updatedCoupon
        
        if (newUsedState) {
            NotificationHelper.cancelCouponAlarm(getApplication(), coupon.id)
            showToast("已标记为使用，已归入「松林」")
        } else {
            NotificationHelper.scheduleCouponAlarm(getApplication(), coupon.id, coupon.title, coupon.merchant, coupon.expiryDate)
            showToast("已恢复至「券包」")
        }
    }
