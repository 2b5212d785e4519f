/*
 * Exercises the wallet screen end to end on the seeded data. Each test first waits for the first
 * seeded title, then drives the UI by clicks, typing and scrolling, and checks the result both on
 * screen and in the CouponViewModel's state. Extra coupons go straight into the dao, and insert
 * waits until the count text reflects the six seeded coupons plus the new ones. Expiry strings are
 * built relative to today, so the urgency and date texts hold on any day the tests run.
 */
package com.example

import androidx.compose.ui.test.assert
import androidx.compose.ui.test.assertIsSelected
import androidx.compose.ui.test.onChildAt
import androidx.compose.ui.test.hasScrollToIndexAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onAllNodesWithTag
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextInput
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.example.data.CouponEntity
import com.example.ui.i18n.ZhStrings
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

@RunWith(AndroidJUnit4::class)
class WalletTest : AppTest() {
    /**
     * Every expected label comes from this string set, so the checks match the texts the screen
     * shows.
     */
    private val s = ZhStrings
    private val chagee = "伯牙绝弦大杯 · 买一赠一券 (全国直营门店)" // seeded, expiry 2026.09.28, first by expiry
    private val luckin = "9.9元店庆饮品券 · 指定系列直减"
    private val hema = "满99减20生鲜周末券" // seeded, 餐饮美食


    @Before
    fun seeded() = rule.waitForText(chagee)

    /**
     * A substring match; true when at least one node shows the text.
     */
    private fun shown(text: String) = rule.onAllNodesWithText(text, substring = true).fetchSemanticsNodes().isNotEmpty()

    /**
     * createdAt defaults to 0, the earliest time, so a coupon sorts last by creation unless it is
     * given a time.
     */
    private fun coupon(title: String, expiry: String, createdAt: Long = 0) =
        CouponEntity(title = title, merchant = "测试商户", category = "其他", discountMagnitude = "-¥1", discountType = "立减", expiryDate = expiry, createdAt = createdAt)

    private fun insert(vararg coupons: CouponEntity) {
        runBlocking { coupons.forEach { dao.insertCoupon(it) } }
        // Waits on the count text. Inserting two coupons waits for a count of 8, so the list is
        // known to hold them before the test goes on.
        rule.waitForText(s.activeCouponsCount(6 + coupons.size))
    }

    /**
     * Offsets today by days and formats with Locale.US digits; day(1, "yyyy-MM-dd") gives tomorrow
     * with dashes.
     */
    private fun day(offset: Int, pattern: String): String =
        SimpleDateFormat(pattern, Locale.US).format(Calendar.getInstance().apply { add(Calendar.DAY_OF_YEAR, offset) }.time)

    private fun search(query: String) {
        // onNode demands exactly one match, so the search field must be the only node that accepts
        // text.
        rule.onNode(hasSetTextAction()).performTextInput(query)
        rule.settle()
    }

    @Test
    fun listShowsCountAndTapOpensDetail() {
        rule.waitForText(s.activeCouponsCount(6))
        rule.onNodeWithText(chagee).performClick()
        rule.settle()
        assertEquals(chagee, model.selectedCoupon.value?.title)
    }

    @Test
    fun searchNarrowsAndClearIconEmptiesIt() {
        search("瑞幸")
        assertTrue(shown(luckin))
        assertTrue(!shown(chagee))
        rule.onNodeWithContentDescription("Clear").performClick()
        rule.waitForText(chagee)
        assertEquals("", model.searchQuery.value)
    }

    @Test
    fun categoryChipFilters() {
        rule.onNodeWithText(s.categoryFood).performScrollTo().performClick()
        rule.waitForText(hema)
        assertTrue(!shown(chagee))
        assertEquals(s.categoryFood, model.selectedCategory.value)
        rule.onNodeWithText(s.categoryFood).assertIsSelected()
    }

    @Test
    fun sortChipCyclesAndReorders() {
        // Newest by creation but last by expiry.
        insert(coupon("最新添加的券", "2099-06-30", createdAt = System.currentTimeMillis()))
        // The lazy list is the node with a scroll-to-index action, and onChildAt(0) is its first
        // composed row.
        val list = rule.onNode(hasScrollToIndexAction())
        list.onChildAt(0).assert(hasText(chagee))
        rule.onNodeWithText(s.sortExpiringSoon).performClick()
        rule.waitForText(s.sortRecentlyAdded)
        // The result is ignored; the next line repeats the check so that a timeout fails with the
        // assertion's message.
        rule.settleUntil { runCatching { list.onChildAt(0).assert(hasText("最新添加的券")) }.isSuccess }
        list.onChildAt(0).assert(hasText("最新添加的券"))
    }

    @Test
    fun addButtonOpensAddSheet() {
        rule.onNodeWithText(s.addCoupon).performClick()
        rule.settle()
        assertTrue(model.isAddSheetVisible.value)
        assertEquals("", model.couponDraft.value.merchant)
    }

    @Test
    fun emptyWalletShowsEmptyState() {
        // Deletes every active coupon through the dao, so the screen reaches its empty state
        // without any click.
        runBlocking { dao.getActiveCoupons().first().forEach { dao.deleteCoupon(it) } }
        rule.waitForText(s.noCouponsTitle)
        rule.onNodeWithText(s.noCouponsSubtitle).assertExists()
        rule.onNodeWithText(s.activeCouponsCount(0)).assertExists()
    }

    @Test
    fun unmatchedSearchOffersClearAndAddWithQuery() {
        search("zzz")
        // With no match, the screen offers clear and add actions; the scroll brings them into view
        // before the click.
        rule.onNodeWithText(s.clearSearch).performScrollTo().performClick()
        rule.waitForText(chagee)
        assertEquals("", model.searchQuery.value)

        search("zzz")
        rule.onNodeWithText(s.addMatchingCoupon).performScrollTo().performClick()
        rule.settle()
        assertTrue(model.isAddSheetVisible.value)
        // The unmatched query carries over as the draft's merchant.
        assertEquals("zzz", model.couponDraft.value.merchant)
    }

    @Test
    fun cardShowsExpiryTextAndUrgency() {
        // One date is dashed with a time, the other dotted, so the screen must handle both forms:
        // tomorrow's reads as due tomorrow, and the one 30 days out shows its date.
        insert(coupon("明天到期的券", day(1, "yyyy-MM-dd") + " 23:59"), coupon("下月到期的券", day(30, "yyyy.MM.dd")))
        val list = rule.onNode(hasScrollToIndexAction())
        list.performScrollToNode(hasText("明天到期的券"))
        rule.onNode(hasText("明天到期的券") and hasText(s.expiresTomorrow)).assertExists()
        // Only the coupon due within the default 3-day threshold is marked, while the reminder is on.
        assertEquals(1, rule.onAllNodesWithTag("urgent", useUnmergedTree = true).fetchSemanticsNodes().size)
        // Turning the reminder off removes the urgent tag from every card.
        model.toggleGentleReminder(sendPush = false)
        rule.settle()
        assertEquals(0, rule.onAllNodesWithTag("urgent", useUnmergedTree = true).fetchSemanticsNodes().size)
        // Seeded, expired on 2026.09.28; category and type through their display names.
        list.performScrollToNode(hasText(chagee) and hasText(s.expired) and hasText("咖啡茶饮 · 兑换赠送") and hasText("买1送1"))
        // Beyond a week the card shows the date.
        list.performScrollToNode(hasText("下月到期的券") and hasText(s.validUntil(day(30, "yyyy.MM.dd"))))
    }
}
