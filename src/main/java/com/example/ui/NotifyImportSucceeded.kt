package com.example.ui

/** Notify user that the import succeeded. */
internal fun notifyImportSucceeded(model: CouponViewModel, count: Int, onComplete: (Boolean, Int) -> Unit) {
    // The toast and the callback both report the same count.
    model.showToast("成功导入 $count 张卡券数据！")
    onComplete(true, count)
}
