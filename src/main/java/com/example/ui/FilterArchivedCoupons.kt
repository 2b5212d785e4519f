/*
 * Splits archived coupons by archive note: Used keeps those not noted 过期清理, Expired keeps only
 * those, and any other filter returns all.
 */
package com.example.ui

import com.example.data.CouponEntity

/**
 * Filter archived coupons by segment status.
 */
internal fun filterArchivedCoupons(
    allArchived: List<CouponEntity>,
    archiveStatusFilter: String
): List<CouponEntity> {
    return when (archiveStatusFilter) {
        "已使用", "Used" -> allArchived.filter { it.archiveNote != "过期清理" }
        "过期清理", "Expired" -> allArchived.filter { it.archiveNote == "过期清理" }
        else -> allArchived
    }
}
