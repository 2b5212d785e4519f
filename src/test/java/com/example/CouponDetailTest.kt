/*
 * Opens the coupon detail sheet over seeded or newly inserted coupons and checks what it shows and
 * what each action does. The effects checked are the clipboard, window brightness, started
 * activities, the toast and the stored row. Coupons are found by code once the first-start seed
 * lands, selected through the model as a card tap would, and afterwards reread by id from the DAO.
 * The wallet behind the sheet may already show the same texts. So several checks compare node
 * counts before and after opening instead of asking for a single node.
 */
package com.example

import android.content.ClipboardManager
import android.content.Intent
import android.graphics.Bitmap
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.example.data.CouponEntity
import com.example.ui.i18n.ZhStrings
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

@RunWith(AndroidJUnit4::class)
class CouponDetailTest : AppTest() {
    private val s = ZhStrings

    private fun coupon(code: String): CouponEntity {
        var found: CouponEntity? = null
        // Polls until a stored row has this code and keeps the match in found; settleUntil
        // returning true means found is set when it is returned.
        assertTrue(rule.settleUntil { found = runBlocking { dao.getAllCoupons().first() }.find { it.couponCode == code }; found != null })
        return found!!
    }

    /**
     * Rereads the row by id, giving null once it has been deleted.
     */
    private fun stored(c: CouponEntity) = runBlocking { dao.getCouponById(c.id) }

    /** Selects the coupon as a card tap does (model.openCouponDetail), then waits for the sheet. */
    private fun open(c: CouponEntity): CouponEntity {
        rule.runOnIdle { model.openCouponDetail(c) }
        rule.waitForText(s.detailTitle)
        return c
    }

    /**
     * Scrolls the node into view before tapping, since the sheet's lower rows may be off screen.
     */
    private fun click(text: String) = rule.onNodeWithText(text).performScrollTo().performClick()
    private fun count(text: String) = rule.onAllNodesWithText(text).fetchSemanticsNodes().size
    /**
     * Returns the text of the primary clip's first item, which the copy actions set.
     */
    private fun clipboard() = rule.activity.getSystemService(ClipboardManager::class.java)!!.primaryClip!!.getItemAt(0).text.toString()

    @Test
    fun showsTheCouponAndClosesIt() {
        val c = coupon("HEYTEA-30M12-001")
        val texts = listOf(
            s.detailTitle, c.merchant, c.merchantFullName, c.title, c.discountMagnitude, s.typeThreshold,
            s.categoryCafe, c.expiryDisplay, s.conditionsTitle, c.conditionThreshold, s.usageRuleTitle, c.ruleDescription
        )
        // before records how many nodes show each text before the sheet opens; each text must then
        // appear at least once more, with the text itself as the failure message.
        val before = texts.map(::count)
        open(c)
        texts.forEachIndexed { i, t -> assertTrue(t, count(t) > before[i]) }
        rule.onNodeWithContentDescription(s.dialogClose).performClick()
        rule.settle()
        // Closing clears the selected coupon and removes the sheet's title from the tree.
        assertEquals(null, model.selectedCoupon.value)
        assertEquals(0, count(s.detailTitle))
    }

    @Test
    fun copyCodePutsItOnTheClipboard() {
        val c = open(coupon("CHAG-8829-4102"))
        rule.onNodeWithText(s.voucherCodeLabel).assertExists()
        // Copying must put the exact code on the clipboard and show the code-copied toast.
        click(s.copyCodeBtn)
        assertEquals(c.couponCode, clipboard())
        assertEquals(s.codeCopiedMsg, model.toastMessage.value)
    }

    @Test
    fun bigCodeRaisesBrightnessAndRestoresIt() {
        open(coupon("CHAG-8829-4102"))
        val original = rule.activity.window.attributes.screenBrightness
        // Showing the big code must set the window brightness to full, 1f, and finishing must put
        // back the value read before.
        click(s.expandBarcode)
        rule.waitForText(s.showBigCodeTitle)
        listOf(s.showBigCodeDesc, s.counterScanHint, s.calmPhilosophyNote).forEach { rule.onNodeWithText(it).assertExists() }
        assertEquals(1f, rule.activity.window.attributes.screenBrightness)
        rule.onNodeWithText(s.finishShowing).performClick()
        rule.waitForText(s.detailTitle)
        assertEquals(original, rule.activity.window.attributes.screenBrightness)
        assertEquals(0, count(s.showBigCodeTitle))
    }

    @Test
    fun webProofShowsPlaceholderAndFullView() {
        val c = coupon("CHAG-8829-4102")
        val before = count(c.proofFileName)
        open(c)
        listOf(s.proofImageTitle, c.proofFileSize, s.onDeviceStored).forEach { rule.onNodeWithText(it).assertExists() }
        // The https address is never fetched: the file name stands in, and no image is drawn.
        assertEquals(before + 2, count(c.proofFileName))
        assertEquals(0, rule.onAllNodesWithContentDescription(c.proofFileName).fetchSemanticsNodes().size)
        // The full view is closed through its own "Close" description, after which the detail
        // sheet must still be there.
        click(s.viewFullImage)
        rule.onNodeWithContentDescription("Close").performClick()
        rule.waitForText(s.detailTitle)
    }

    @Test
    fun localProofImageIsDecoded() {
        val file = File(rule.activity.cacheDir, "proof.png")
        // Writes a real 8×8 PNG so there is an image to decode.
        file.outputStream().use { Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        // A plain path, and a picked image's content:// Uri; the Image's description is the file name.
        for (url in listOf(file.path, contentUri(file).toString())) {
            // Each pass inserts a fresh coupon whose proof URL and file name are both the URL, so
            // the drawn image's description can be matched to the URL.
            val id = runBlocking {
                dao.insertCoupon(CouponEntity(title = "Local", merchant = "M", category = "其他", discountMagnitude = "1",
                    discountType = "立减", proofImageUrl = url, proofFileName = url))
            }
            open(runBlocking { dao.getCouponById(id)!! })
            // The wait passes once an image node with that description appears, and the URL names
            // any case that fails.
            assertTrue(url, rule.settleUntil { rule.onAllNodesWithContentDescription(url).fetchSemanticsNodes().isNotEmpty() })
        }
    }

    @Test
    fun sourceLinkOpensAndCopies() {
        val c = open(coupon("CHAG-8829-4102"))
        rule.onNodeWithText(c.sourceTitle).assertExists()
        click(s.openOriginal)
        // Opening the source must start an ACTION_VIEW intent for the coupon's source URL; copying
        // must put the same URL on the clipboard.
        val intent = Shadows.shadowOf(rule.activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, intent.action)
        assertEquals(c.sourceUrl, intent.dataString)
        click(s.copySourceLink)
        assertEquals(c.sourceUrl, clipboard())
        assertEquals(s.linkCopiedMsg, model.toastMessage.value)
    }

    @Test
    fun editOpensTheFilledForm() {
        val c = open(coupon("HEYTEA-30M12-001"))
        click(s.editBtn)
        rule.settle()
        assertTrue(model.isAddSheetVisible.value)
        // The draft carries the coupon's id, which makes a later save an update of that row.
        assertEquals(c.id, model.couponDraft.value.id)
        // The edit sheet opens above the detail sheet with the coupon's fields filled in.
        rule.onNodeWithText(s.editCouponTitle).assertExists()
        rule.onNode(hasSetTextAction() and hasText(c.title)).assertExists()
    }

    @Test
    fun markUsedMovesItToPineForest() {
        val c = open(coupon("CHAG-8829-4102"))
        click(s.markAsUsed)
        // Marking used sets isUsed and gives the row a non-blank archive code; the sheet then
        // offers restore.
        assertTrue(rule.settleUntil { stored(c)!!.isUsed })
        assertTrue(stored(c)!!.archiveCode.isNotBlank())
        rule.waitForText(s.restoreToWallet)
    }

    @Test
    fun restoreBringsItBack() {
        // This seeded coupon is already used, so the sheet offers restore; restoring clears isUsed
        // and brings mark-as-used back.
        val c = open(coupon("SBUX-UP-2026"))
        click(s.restoreToWallet)
        assertTrue(rule.settleUntil { !stored(c)!!.isUsed })
        rule.waitForText(s.markAsUsed)
    }

    @Test
    fun archiveIsOfferedOnlyOnceExpired() {
        // The archive button's label joins the expired text and the pine forest tab name with an
        // arrow.
        val archive = "${s.expired} → ${s.tabPineForest}"
        // Due today (with a time): not yet expired.
        val today = SimpleDateFormat("yyyy-MM-dd", Locale.US).format(Date()) + " 23:59"
        val id = runBlocking {
            dao.insertCoupon(CouponEntity(title = "Today", merchant = "M", category = "其他", discountMagnitude = "1",
                discountType = "立减", expiryDate = today))
        }
        open(runBlocking { dao.getCouponById(id)!! })
        // A coupon due later today still offers mark-as-used and shows no archive button.
        rule.onNodeWithText(s.markAsUsed).assertExists()
        assertEquals(0, count(archive))

        val c = open(coupon("CHAG-8829-4102"))
        // This seeded coupon is past its date, so the archive button shows; archiving writes the
        // note 过期清理, and choosing that pine category lists it.
        click(archive)
        assertTrue(rule.settleUntil { stored(c)!!.archiveNote == "过期清理" })
        model.selectPineCategory("过期清理")
        assertTrue(rule.settleUntil { model.filteredArchivedCoupons.value.any { it.id == c.id } })
    }

    @Test
    fun deleteAsksThenRemoves() {
        val c = open(coupon("CHAG-8829-4102"))
        // Cancelling the delete dialog must leave the row stored; confirming deletes it and clears
        // the selection.
        rule.onNodeWithContentDescription("Delete").performClick()
        rule.onNodeWithText(s.deleteDialogTitle).assertExists()
        rule.onNodeWithText(s.deleteDialogContent).assertExists()
        rule.onNodeWithText(s.dialogCancel).performClick()
        rule.settle()
        assertEquals(0, count(s.deleteDialogTitle))
        assertTrue(stored(c) != null)

        rule.onNodeWithContentDescription("Delete").performClick()
        rule.onNodeWithText(s.deleteBtn).performClick()
        assertTrue(rule.settleUntil { stored(c) == null && model.selectedCoupon.value == null })
    }
}
