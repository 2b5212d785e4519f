/*
 * Fills the coupon draft from free text using keyword and regex matching, after a short delay.
 * Merchant, title and category come from brand keywords. Discount type and amounts come from 满X减Y,
 * 立减/直降 or 折 patterns, and the expiry comes from a year-month-day date. All results go into
 * _couponDraft in a single copy that keeps the draft's proof and source fields. Afterwards
 * _isRecognizing is set false and a completion toast is shown.
 */
package com.example.ui

import com.example.util.DateUtil
import kotlinx.coroutines.delay

suspend fun runRecognition(input: String, model: CouponViewModel) = with(model) {
        delay(300) // Simulate parsing/intelligent analysis time
        
        // Heuristic regex parsers for mock AI simulations
        // Parse Merchant & Product Name
        var parsedMerchant = "品牌商家"
        var parsedTitle = "特惠优惠券"
        var parsedCategory = "咖啡茶饮"
        
        // The brand groups are checked in order, so text that mentions both 喜茶 and 瑞幸 is treated
        // as 喜茶. Text that matches no group keeps the generic defaults above.
        if (input.contains("喜茶")) {
            parsedMerchant = "喜茶 HEYTEA"
            parsedTitle = "喜茶减糖轻乳茶立减12元"
            parsedCategory = "咖啡茶饮"
        } else if (input.contains("瑞幸") || input.contains("星巴克") || input.contains("咖啡") || input.contains("奶茶")) {
            // Inside this group a named brand wins, and a bare 咖啡 or 奶茶 keyword gives the generic
            // tea-drink merchant. The title is then built from whichever merchant was chosen.
            parsedMerchant = when {
                input.contains("瑞幸") -> "瑞幸咖啡 Luckin"
                input.contains("星巴克") -> "星巴克 Starbucks"
                else -> "茶饮品牌"
            }
            parsedTitle = "$parsedMerchant 优惠券"
            parsedCategory = "咖啡茶饮"
        } else if (input.contains("肯德基") || input.contains("麦当劳") || input.contains("汉堡") || input.contains("火锅")) {
            parsedMerchant = when {
                input.contains("肯德基") -> "肯德基 KFC"
                input.contains("麦当劳") -> "麦当劳 McDonald's"
                else -> "餐饮美食"
            }
            parsedTitle = "$parsedMerchant 美味畅享"
            parsedCategory = "餐饮美食"
        }

        // Parse Discounts / Constraints
        var parsedType = "满减"
        // A blank string means nothing was found. When building the draft below, blank amounts
        // fall back to defaults such as -¥10 or 8.5折.
        var parsedMinAmount = ""
        var parsedDiscountAmount = ""
        var parsedDiscountRate = ""
        var parsedUsageHint = ""
        
        // Match "满30减10"
        val fullReductionMatch = Regex("满(\\d+)减(\\d+)").find(input)
        // 满减 is checked before 立减 and 折. For example, "满30减10" gives threshold 30 from group 1 and
        // discount 10 from group 2.
        if (fullReductionMatch != null) {
            parsedType = "满减"
            parsedMinAmount = fullReductionMatch.groupValues[1]
            parsedDiscountAmount = fullReductionMatch.groupValues[2]
        } else if (input.contains("立减") || input.contains("直降")) {
            val cutMatch = Regex("(立减|直降)(\\d+)").find(input)
            // If the keyword appears with no number after it, the type is still 立减 but the amount
            // stays blank, so the magnitude later becomes -¥10.
            if (cutMatch != null) {
                parsedType = "立减"
                parsedDiscountAmount = cutMatch.groupValues[2]
            } else {
                parsedType = "立减"
            }
        } else if (input.contains("折")) {
            // Matches integer or decimal rates, so "7.5折" gives 7.5. Group 2 only captures the
            // fractional part and is not used.
            val discountMatch = Regex("(\\d+(\\.\\d+)?)折").find(input)
            parsedType = "折扣"
            if (discountMatch != null) {
                parsedDiscountRate = discountMatch.groupValues[1]
            }
        }

        // Parse Valid Period / Date
        var parsedExpiryDate = ""
        // Matches a four-digit year, then month and day separated by -, . or /. For example,
        // 2025.3.8 is normalised to 2025-3-8 before it is passed to DateUtil.stripTime.
        val dateMatch = Regex("(\\d{4}[-./]\\d{1,2}[-./]\\d{1,2})").find(input)
        if (dateMatch != null) {
            val parsedDate = dateMatch.value.replace(".", "-").replace("/", "-")
            parsedExpiryDate = DateUtil.stripTime(parsedDate)
        } else {
            // Keep draft value if no parsed date, else default
            parsedExpiryDate = _couponDraft.value.expiryDate.ifBlank { "2026-10-31" }
        }

        // Update the draft with the parsed values
        _couponDraft.value = _couponDraft.value.copy(
            title = parsedTitle,
            merchant = parsedMerchant,
            category = parsedCategory,
            discountMagnitude = when (parsedType) {
                "满减" -> if (parsedDiscountAmount.isNotBlank()) "-¥${parsedDiscountAmount}" else "-¥10"
                "立减" -> if (parsedDiscountAmount.isNotBlank()) "-¥${parsedDiscountAmount}" else "-¥10"
                "折扣" -> (if (parsedDiscountRate.isBlank()) "8.5" else parsedDiscountRate) + "折"
                "特价换购" -> "¥${if (parsedDiscountAmount.isBlank()) "9.9" else parsedDiscountAmount}特价"
                else -> "买一赠一"
            },
            discountType = parsedType,
            thresholdAmount = parsedMinAmount,
            discountAmount = parsedDiscountAmount,
            discountRate = parsedDiscountRate,
            conditionThreshold = when (parsedType) {
                "满减" -> if (parsedMinAmount.isNotBlank()) "满${parsedMinAmount}元可用" else ""
                "立减" -> if (parsedMinAmount.isNotBlank() && parsedMinAmount != "0") "满${parsedMinAmount}元可用" else ""
                else -> ""
            },
            expiryDate = parsedExpiryDate,
            proofImageUrl = _couponDraft.value.proofImageUrl,
            proofFileName = _couponDraft.value.proofFileName,
            proofFileSize = _couponDraft.value.proofFileSize,
            sourceUrl = _couponDraft.value.sourceUrl
        )

        _isRecognizing.value = false
        showToast("智能解析完成，要素已自动回填")
    }
