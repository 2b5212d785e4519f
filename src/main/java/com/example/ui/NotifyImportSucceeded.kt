package com.example.ui

import kotlin.jvm.internal.Ref

/** Notify user that the import succeeded. */
internal fun notifyImportSucceeded(model: CouponViewModel, count: Ref.IntRef, onComplete: (Boolean, Int) -> Unit) {
    // The toast and the callback both report the counter's current value.
    model.showToast("成功导入 ${count.element} 张卡券数据！")
    onComplete(true, count.element)
}
