package com.example.ui

/** Import JSON had nothing importable in it. */
internal fun notifyNoValidCoupons(model: CouponViewModel, onComplete: (Boolean, Int) -> Unit) {
    model.showToast("未检测到有效卡券数据")
    // Reported as failure with zero imported, like a parse failure.
    onComplete(false, 0)
}
