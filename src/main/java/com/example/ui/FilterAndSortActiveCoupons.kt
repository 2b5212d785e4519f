/*
 * Narrows active coupons in three ordered steps. First, a case-insensitive text match runs over
 * title, merchant, full merchant name and category. Second, a category match applies unless the
 * filter is 全部 or All. Third, the list is sorted by the chosen option.
 */
package com.example.ui

import com.example.data.CouponEntity
import com.example.ui.i18n.matchCategory

import java.util.Locale

/**
 * Filters active coupons by search query and category, then sorts them.
 */
internal fun filterAndSortActiveCoupons(
    allActive: List<CouponEntity>,
    searchQuery: String,
    categoryFilter: String,
    sortOption: SortOption
): List<CouponEntity> {
    var filtered = allActive

    // 1. case-insensitive substring match
    if (searchQuery.isNotBlank()) {
        val query = searchQuery.trim().lowercase(Locale.ROOT)
        filtered = filtered.filter { coupon ->
            coupon.title.lowercase(Locale.ROOT).contains(query) ||
            coupon.merchant.lowercase(Locale.ROOT).contains(query) ||
            coupon.merchantFullName.lowercase(Locale.ROOT).contains(query) ||
            coupon.category.lowercase(Locale.ROOT).contains(query)
        }
    }

    // 2. category filter
    if (categoryFilter != "全部" && categoryFilter != "All") {
        filtered = filtered.filter { coupon ->
            matchCategory(coupon.category, categoryFilter)
        }
    }

    // 3. sorting; coupons without an expiry date go last
    return when (sortOption) {
        // An empty expiry date is compared as the string 9999, so it falls after any date string
        // that starts with a lower character.
        SortOption.EXPIRY_ASC -> filtered.sortedBy { it.expiryDate.ifEmpty { "9999" } }
        SortOption.CREATED_DESC -> filtered.sortedByDescending { it.createdAt }
        SortOption.MAGNITUDE -> filtered.sortedByDescending { it.discountMagnitude }
    }
}
