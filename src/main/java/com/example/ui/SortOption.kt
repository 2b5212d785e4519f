/*
 * Lists the coupon list's sort orders (expiry, recently added, discount size), each with a Chinese
 * label.
 */
package com.example.ui

enum class SortOption(val label: String) {
    EXPIRY_ASC("到期时间"),
    CREATED_DESC("最近添加"),
    MAGNITUDE("优惠面额")
}
