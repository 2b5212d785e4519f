package com.example.ui

/** Import JSON parse failed -> report the exception message. */
internal fun notifyImportParseFailed(model: CouponViewModel, e: Exception, onComplete: (Boolean, Int) -> Unit) {
    // Shows "格式不匹配" when the exception carries no message.
    model.showToast("解析备份文件出错：${e.localizedMessage ?: "格式不匹配"}")
    onComplete(false, 0)
}
