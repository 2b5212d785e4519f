/*
 * Holds a coupon's editable fields as an immutable value; every field has a default, so an empty
 * draft can be built with no arguments and later changed through copy.
 */
package com.example.ui

/**
 * Amounts, rates, dates and file size are kept as raw strings, so any parsing happens outside this
 * class; id is the only nullable field and isUsed the only Boolean.
 */
data class CouponDraft(
    val id: Long? = null,
    val title: String = "",
    val merchant: String = "",
    val category: String = "咖啡茶饮",
    val discountMagnitude: String = "",
    val discountType: String = "满减",
    val thresholdAmount: String = "",
    val discountAmount: String = "",
    val discountRate: String = "",
    val conditionThreshold: String = "",
    val expiryDate: String = "",
    val ruleDescription: String = "",
    val proofImageUrl: String = "",
    val proofFileName: String = "",
    val proofFileSize: String = "",
    val sourceUrl: String = "",
    val sourceTitle: String = "",
    val couponCode: String = "",
    val isUsed: Boolean = false,
    val usedDate: String = "",
    val archiveCode: String = ""
)
