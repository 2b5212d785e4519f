/*
 * Checks the pine forest tab, which lists archived coupons, against the first-start seed of six
 * archived rows. Each case waits for that seed, opens the tab by its label, and reads cards as
 * merged clickable nodes found by their archive code. Filtering, restoring and the empty state are
 * checked both on screen and through the model's pine category, toast and tab state.
 */
package com.example

import androidx.compose.ui.test.assert
import androidx.compose.ui.test.assertIsSelected
import androidx.compose.ui.test.getUnclippedBoundsInRoot
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.hasScrollToIndexAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.example.ui.MainTab
import com.example.ui.i18n.AppLanguage
import com.example.ui.i18n.EnStrings
import com.example.ui.i18n.Strings
import com.example.ui.i18n.ZhStrings
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config

@RunWith(AndroidJUnit4::class)
class PineForestTest : AppTest() {
    private val s = ZhStrings

    /** Waits for the first-start seed (6 active + 6 archived) and returns the archived rows. */
    private fun seededArchive() = runBlocking {
        val end = System.currentTimeMillis() + 8000
        while (dao.getCount() < 12 && System.currentTimeMillis() < end) rule.settle(1)
        // also returns the archived list after checking that it holds 6 rows.
        dao.getArchivedCoupons().first().also { assertEquals(6, it.size) }
    }

    private fun openPine() {
        rule.onNodeWithText(s.tabPineForest).performClick()
        rule.settle()
    }

    /** The merged node of the card that shows [archiveCode]. */
    private fun card(archiveCode: String) = rule.onNode(hasText(archiveCode) and hasClickAction())

    // Tall enough for all six cards to be composed at once.
    @Config(qualifiers = "h2000dp")
    @Test
    fun listsArchivedCouponsInDaoOrderAndOpensDetail() {
        // Clearing one coupon's proof URL gives a card that must lack the proof badge.
        val manner = seededArchive().first { it.archiveCode == "档案编号 #8942-M" }
        runBlocking { dao.updateCoupon(manner.copy(proofImageUrl = "")) }
        openPine()
        // The footprint count of 6 confirms every archived row is listed before any card is read.
        rule.waitForText(s.pineFootprintCount(6))

        card("档案编号 #9025-C")
            .assert(hasText("霸王茶姬") and hasText("伯牙绝弦大杯 · 买一赠一券") and hasText(s.usedOn("2026.09.25 14:30")))
            .assert(hasText(s.originalDeal) and hasText("买1送1") and hasText(s.proofSavedBadge))
        // Only a coupon holding a proof shows the badge.
        card("档案编号 #8942-M").assert(!hasText(s.proofSavedBadge))
        card("失效档案 #7719-E").assert(hasText(s.usedLabel("2026.09.10 23:59")))
        // The cards keep the order the DAO gives.
        val codes = runBlocking { dao.getArchivedCoupons().first().map { it.archiveCode } }
        // Each code's own unmerged text node gives its card's top edge; the tops must already be
        // ascending, meaning the cards sit on screen in DAO order.
        val tops = codes.map { rule.onNodeWithText(it, useUnmergedTree = true).getUnclippedBoundsInRoot().top }
        assertEquals(tops.sorted(), tops)

        // Scrolling to the end text reaches the list's footer, where the archive description must
        // show.
        rule.onNode(hasScrollAction()).performScrollToNode(hasText(s.pineForestEndText))
        rule.onNodeWithText(s.pineArchiveDesc).assertExists()

        // Tapping a card selects its coupon for the detail sheet, as the archive code on the
        // selection shows.
        card("失效档案 #7719-E").performClick()
        rule.settle()
        assertEquals("失效档案 #7719-E", model.selectedCoupon.value?.archiveCode)
    }

    @Test
    fun chipsFilterByUsedAndExpired() {
        seededArchive()
        openPine()
        // Each pick taps a chip, waits for its count, then checks the stored category value and
        // the chip's selected state.
        fun pick(strings: Strings, label: String, value: String, count: Int) {
            rule.onNodeWithText(label).performClick()
            rule.waitForText(strings.pineFootprintCount(count))
            assertEquals(value, model.pineCategory.value)
            rule.onNodeWithText(label).assertIsSelected()
        }
        // Expired shows 1 card and used shows 5, together the 6 archived rows.
        pick(s, s.expired, "过期清理", 1)
        card("失效档案 #7719-E").assertExists()
        card("档案编号 #9025-C").assertDoesNotExist()
        pick(s, s.metricArchived, "已使用", 5)
        card("档案编号 #9025-C").assertExists()
        card("失效档案 #7719-E").assertDoesNotExist()

        // The English UI sends the English values, which the filter reads as well.
        rule.runOnUiThread { model.setAppLanguage(AppLanguage.EN) }
        rule.settle()
        // In English the chips store "Expired" and "Used" with the same counts; the all chip
        // stores 全部 in either language and shows all 6.
        pick(EnStrings, EnStrings.expired, "Expired", 1)
        pick(EnStrings, EnStrings.metricArchived, "Used", 5)
        pick(EnStrings, EnStrings.filterAllUsed, "全部", 6)
    }

    @Test
    fun restoreMovesCouponBackToWallet() {
        seededArchive()
        openPine()
        rule.waitForText(s.pineFootprintCount(6))
        // hasAnyAncestor ties the undo button to the card with this archive code, since every card
        // has one.
        rule.onNode(hasText(s.undoArchive) and hasAnyAncestor(hasText("档案编号 #9025-C"))).performClick()
        rule.waitForText(s.pineFootprintCount(5))
        card("档案编号 #9025-C").assertDoesNotExist()
        // The toast names the restored coupon's merchant inside the fixed Chinese sentence.
        assertEquals("已将「霸王茶姬」放回券包", model.toastMessage.value)

        rule.onNodeWithText(s.tabWallet).performClick()
        // Exact text: the active sample has a longer title that contains this one.
        val title = "伯牙绝弦大杯 · 买一赠一券"
        // Waits until the restored title is among the model's active coupons before scrolling the
        // wallet list to it.
        rule.settleUntil { model.filteredActiveCoupons.value.any { it.title == title } }
        rule.onNode(hasScrollToIndexAction()).performScrollToNode(hasText(title))
        // useUnmergedTree finds the title's own text node, and onFirst tolerates more than one
        // match.
        rule.onAllNodesWithText(title, useUnmergedTree = true).onFirst().assertExists()
    }

    @Test
    fun emptyStateLeadsToWallet() {
        // Deleting every archived row leaves the tab's empty state, whose button must switch to
        // the wallet tab.
        runBlocking { seededArchive().forEach { dao.deleteCoupon(it) } }
        openPine()
        rule.waitForText(s.emptyPineTitle)
        rule.onNodeWithText(s.emptyPineSubtitle).assertExists()
        rule.onNodeWithText(s.browseWallet).performClick()
        rule.settle()
        assertEquals(MainTab.WALLET, model.currentTab.value)
    }
}
