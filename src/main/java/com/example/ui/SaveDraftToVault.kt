/*
 * Saves a coupon draft through the view model's repository. A draft with no id is inserted as a
 * new coupon, and one with an id updates that coupon. Either way, the expiry alarm is scheduled or
 * cancelled to match the used flag, the add screen is closed, and a toast is shown in Chinese or
 * English depending on isZh.
 */
package com.example.ui

import com.example.data.CouponEntity
import com.example.util.NotificationHelper

suspend fun persistDraft(draft: CouponDraft, model: CouponViewModel, entity: CouponEntity, isZh: Boolean) = with(model) {
        if (draft.id == null) {
            // The alarm is keyed by the row id that insertCoupon returns, not by entity.id.
            val insertedId = repository.insertCoupon(entity)
            if (!entity.isUsed) {
                NotificationHelper.scheduleCouponAlarm(getApplication(), insertedId, entity.title, entity.merchant, entity.expiryDate)
            }
            closeAddCoupon()
            showToast(if (isZh) "已成功收纳至「券包」" else "Coupon saved to wallet")
        } else {
            repository.updateCoupon(entity)
            if (entity.isUsed) {
                NotificationHelper.cancelCouponAlarm(getApplication(), entity.id)
            } else {
                NotificationHelper.scheduleCouponAlarm(getApplication(), entity.id, entity.title, entity.merchant, entity.expiryDate)
            }
            // The detail selection is replaced only when it shows the coupon being edited, so a
            // different selection is left untouched.
            if (_selectedCoupon.value?.id == draft.id) {
                _selectedCoupon.value = entity
            }
            closeAddCoupon()
            showToast(if (isZh) "卡券信息已成功更新" else "Coupon updated successfully")
        }
    }
