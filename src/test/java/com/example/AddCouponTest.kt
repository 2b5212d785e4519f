/*
 * Drives the add and edit coupon sheet through its Compose semantics tree and checks what the form
 * shows, what the shared model holds and what the coupon database stores. Each case opens the
 * sheet through the model. It then uses the small helpers below, which scroll the sheet's list
 * before finding a field, chip or button, because rows off screen may not be composed yet. A save
 * is confirmed by waiting for the model to hide the sheet, then reading every coupon back from the
 * database. Image picks are answered through the activity's Robolectric shadow in place of the
 * system picker.
 */
package com.example

import android.app.Activity
import android.content.Intent
import android.net.Uri
import androidx.compose.ui.semantics.ProgressBarRangeInfo
import androidx.compose.ui.test.hasProgressBarRangeInfo
import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isSelectable
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.assert
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.example.data.CouponDatabase
import com.example.data.CouponEntity
import com.example.ui.CouponDraft
import com.example.ui.i18n.AppLanguage
import com.example.ui.i18n.ZhStrings
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import java.io.File
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import java.util.Base64
import java.util.Locale
import java.util.TimeZone
import java.util.concurrent.TimeUnit

@RunWith(AndroidJUnit4::class)
class AddCouponTest : AppTest() {
    private val s = ZhStrings
    /**
     * Blocks until the DAO's flow gives its first emission, so each call returns the rows as
     * stored at that moment rather than a live list.
     */
    private fun coupons() = runBlocking { CouponDatabase.getInstance(rule.activity).couponDao().getAllCoupons().first() }

    // The Wallet's add button and the detail sheet's Edit (other screens) make these same calls.
    private fun openAdd() {
        rule.runOnUiThread { model.openAddCoupon() }
        // Waiting for the smart-paste section confirms the add form, not the edit one, is on
        // screen before any lookup runs.
        rule.waitForText(s.smartPasteSection)
    }

    private fun openEdit(coupon: CouponEntity) {
        rule.runOnUiThread { model.openEditCoupon(coupon) }
        // The edit form is told apart from the add form by its own title.
        rule.waitForText(s.editCouponTitle)
    }

    // The sheet is drawn last, so its list is the last scrollable node.
    private fun scrollTo(text: String) = rule.onAllNodes(hasScrollAction()).onLast().performScrollToNode(hasText(text, substring = true))
    /**
     * A text field's label is part of its node's text, so the label plus a set-text action picks
     * out the one editable node for that label.
     */
    private fun field(label: String) = rule.onNode(hasSetTextAction() and hasText(label))
    /**
     * onLast prefers the sheet's chip, drawn last, over any earlier selectable node that shares
     * the label.
     */
    private fun chip(label: String) = rule.onAllNodes(hasText(label) and isSelectable()).onLast()

    private fun type(label: String, text: String) {
        scrollTo(label)
        // Clearing first makes the typed text replace any prefilled value instead of appending to
        // it; the field is looked up again for each action.
        field(label).performTextClearance()
        field(label).performTextInput(text)
    }

    private fun clickText(text: String) {
        scrollTo(text)
        // The scroll comes first because the button may lie below the visible part of the sheet.
        rule.onNodeWithText(text).performClick()
        rule.settle()
    }

    private fun waitForSheetClosed() {
        // Polls for up to 8 seconds of wall time, letting the app advance a step each pass; the
        // final assert fails if the sheet is still visible after that.
        val end = System.currentTimeMillis() + 8000
        while (model.isAddSheetVisible.value && System.currentTimeMillis() < end) rule.settle(1)
        assertFalse(model.isAddSheetVisible.value)
    }

    @Test
    fun recognitionOfPastedTextFillsTheForm() {
        openAdd()
        // With nothing pasted, recognizing only shows a prompt toast and starts no parse.
        rule.onNodeWithText(s.autoFillBtn).performClick()
        rule.waitForText("请先输入或粘贴卡券文本后识别")

        field(s.smartPasteHint).performTextInput("瑞幸咖啡满30减10，2026.12.31前可用")
        rule.onNodeWithText(s.autoFillBtn).performClick()
        // After one short step the indeterminate progress bar must be showing, which proves
        // recognition is still pending.
        rule.settle(1)
        assertTrue(rule.onAllNodes(hasProgressBarRangeInfo(ProgressBarRangeInfo.Indeterminate)).fetchSemanticsNodes().isNotEmpty())
        // The model's parse waits 300 ms on the main looper, whose clock only moves when told.
        ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS)
        // The generated title appearing shows the parse finished; merchant, threshold 30, discount
        // 10 and the ISO expiry date are then read from the form.
        rule.waitForText("瑞幸咖啡 Luckin 优惠券")

        field(s.merchantLabel).assert(hasText("瑞幸咖啡 Luckin"))
        scrollTo(s.thresholdAmountLabel)
        field(s.thresholdAmountLabel).assert(hasText("30"))
        field(s.discountAmountLabel).assert(hasText("10"))
        // Scrolling to a text fails if no node contains it, so this doubles as a check that the
        // date is shown.
        scrollTo("2026-12-31")

        scrollTo(s.smartPasteSection)
        // The clear icon in the smart-paste section must empty the model's recognition input.
        rule.onNodeWithContentDescription("Clear").performClick()
        rule.settle()
        assertEquals("", model.recognitionInput.value)
    }

    @Test
    fun sampleFillsTheForm() {
        openAdd()
        // The sample button fills the form with a fixed deal, whose title, merchant and expiry
        // with time are checked.
        rule.onNodeWithText(s.sampleDealBtn).performClick()
        rule.waitForText("喜茶减糖轻乳茶立减12元")
        field(s.merchantLabel).assert(hasText("喜茶 HEYTEA"))
        scrollTo("2026-10-31 23:59")
    }

    @Test
    fun saveWithBlankTitleKeepsTheSheetAndToasts() {
        openAdd()
        // Saving with every field blank is refused: a toast asks for a title, and both the sheet
        // and its save button stay.
        clickText(s.saveCouponBtn)
        rule.waitForText("请填写优惠标题后再保存")
        assertTrue(model.isAddSheetVisible.value)
        rule.onNodeWithText(s.saveCouponBtn).assertExists()

        // Closing by the sheet's close icon hides it without saving, so no save button remains
        // anywhere in the tree.
        rule.onNodeWithContentDescription(s.dialogClose).performClick()
        rule.settle()
        assertFalse(model.isAddSheetVisible.value)
        rule.onAllNodesWithText(s.saveCouponBtn).assertCountEquals(0)
    }

    @Test
    fun savesAThresholdDealToTheWallet() {
        openAdd()
        // Threshold 30 and discount 12 are asserted below to be stored as type 满减, magnitude
        // "-¥12" and condition "满30元可用".
        type(s.couponTitleLabel, "测试满减券")
        type(s.merchantLabel, "测试商户")
        type(s.thresholdAmountLabel, "30")
        type(s.discountAmountLabel, "12")
        type(s.usageRulesLabel, "仅限堂食")
        type(s.voucherCodeFieldLabel, "CODE-1")
        type(s.sourceUrlLabel, "https://deal.example/1")
        clickText(s.saveCouponBtn)
        // The sheet closing is the signal that the save went through; only then is the row read
        // back.
        waitForSheetClosed()

        // single also fails on duplicates, so exactly one coupon may carry this title.
        val saved = coupons().single { it.title == "测试满减券" }
        assertEquals("满减", saved.discountType)
        assertEquals("-¥12", saved.discountMagnitude)
        assertEquals("满30元可用", saved.conditionThreshold)
        assertEquals("测试商户", saved.merchant)
        assertEquals("仅限堂食", saved.ruleDescription)
        assertEquals("CODE-1", saved.couponCode)
        assertEquals("https://deal.example/1", saved.sourceUrl)
    }

    @Test
    fun pickedDateGoesIntoTheDraft() {
        // West of UTC, formatting the picker's UTC midnight in local time would give the day before.
        val zone = TimeZone.getDefault()
        // Setting a default zone west of UTC makes a one-day slip show up; the finally block
        // restores the old zone so later cases keep it.
        TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"))
        try { pickDay() } finally { TimeZone.setDefault(zone) }
    }

    private fun pickDay() {
        openAdd()
        clickText(s.selectExpiryDate)
        // The picker opens on the current month; its day buttons read like "Sunday, December 20, 2026".
        val day = LocalDate.now().withDayOfMonth(20)
        // The day is formatted in US English to match the button's text as a substring;
        // hasClickAction excludes non-clickable nodes with the same words.
        rule.onNode(hasText(day.format(DateTimeFormatter.ofPattern("MMMM d, yyyy", Locale.US)), substring = true) and hasClickAction()).performClick()
        rule.onNodeWithText(s.dialogConfirm).performClick()
        rule.settle()
        // The draft holds the plain ISO date: if today falls in March 2026, it must hold
        // 2026-03-20.
        assertEquals(day.toString(), model.couponDraft.value.expiryDate)
        scrollTo(day.toString())
    }

    @Test
    fun editUpdatesASeededCouponInPlace() {
        val end = System.currentTimeMillis() + 8000
        // Waits up to 8 seconds for the first-start seed of 12 rows, since the coupon to edit may
        // not be stored yet.
        while (coupons().size < 12 && System.currentTimeMillis() < end) rule.settle(1)
        // !isUsed selects the active coupon with this title rather than an archived one.
        val seeded = coupons().first { it.title == "减糖轻乳茶满30立减12元" && !it.isUsed }
        openEdit(seeded)
        field(s.couponTitleLabel).assert(hasText(seeded.title))
        type(s.couponTitleLabel, "减糖轻乳茶满30减15元")
        type(s.discountAmountLabel, "15")
        clickText(s.updateCouponBtn)
        waitForSheetClosed()

        val all = coupons()
        // Still 12 rows, and the same id now carrying the new title and "-¥15", show the edit
        // replaced the row instead of adding one; the threshold text is kept.
        assertEquals(12, all.size)
        val updated = all.single { it.id == seeded.id }
        assertEquals("减糖轻乳茶满30减15元", updated.title)
        assertEquals("-¥15", updated.discountMagnitude)
        assertEquals("满30元可用", updated.conditionThreshold)
    }

    private fun save(draft: CouponDraft) {
        // Both calls share one UI-thread block so the save reads the draft just set; settleUntil
        // then passes once a row with that title exists.
        rule.runOnUiThread { model.updateDraft(draft); model.saveDraftToVault() }
        assertTrue(rule.settleUntil { coupons().any { it.title == draft.title } })
    }

    @Test
    fun editKeepsTheRateCapAndMinSpend() {
        // Saved in English, the rate is stored as percent off and the cap as "Up to $20 off".
        rule.runOnUiThread { model.setAppLanguage(AppLanguage.EN) }
        // Rate 8.5 means paying 85%, so in English the magnitude is 100 − 85 = 15, stored as "15%
        // off".
        save(CouponDraft(title = "折扣券", discountType = "折扣", discountRate = "8.5", discountAmount = "20"))
        assertEquals("15% off", coupons().single { it.title == "折扣券" }.discountMagnitude)
        rule.runOnUiThread { model.setAppLanguage(AppLanguage.ZH) }
        save(CouponDraft(title = "立减券", discountType = "立减", discountAmount = "5", thresholdAmount = "30"))
        // Each coupon is updated with no field changed, so its stored text is rebuilt from the
        // form in Chinese: the discount becomes "8.5折" with cap "最高封顶减¥20", and the direct deal
        // keeps "-¥5" and "满30元可用".
        for ((title, magnitude, condition) in listOf(Triple("折扣券", "8.5折", "最高封顶减¥20"), Triple("立减券", "-¥5", "满30元可用"))) {
            openEdit(coupons().single { it.title == title })
            clickText(s.updateCouponBtn)
            waitForSheetClosed()
            val updated = coupons().single { it.title == title }
            assertEquals(magnitude, updated.discountMagnitude)
            assertEquals(condition, updated.conditionThreshold)
        }
    }

    @Test
    fun typeSwitchShowsItsAmountFields() {
        openAdd()
        // Each case pairs a chip label, the type code the draft must hold, and the fields that
        // type must show.
        val cases = listOf(
            Triple(s.typeDiscount, "折扣", listOf(s.discountRateLabel, s.discountAmountLabel)),
            Triple(s.typeSpecial, "特价换购", listOf(s.specialPriceLabel, s.thresholdAmountLabel)),
            Triple(s.typeGift, "兑换赠送", listOf(s.giftDescLabel, s.thresholdAmountLabel)),
            Triple(s.typeOther, "其他", listOf(s.otherDescLabel, s.thresholdAmountLabel)),
            Triple(s.typeDirect, "立减", listOf(s.discountAmountLabel, s.thresholdAmountLabel)),
        )
        for ((label, code, fields) in cases) {
            scrollTo(s.discountTypeLabel)
            // The chip is clicked after scrolling its row into view, and settle lets the form
            // recompose before the draft is read.
            chip(label).performClick()
            rule.settle()
            assertEquals(code, model.couponDraft.value.discountType)
            fields.forEach { scrollTo(it); field(it).assertExists() }
        }
        // After ending on the direct type, the rate field is gone from the tree entirely, not just
        // scrolled away.
        rule.onAllNodesWithText(s.discountRateLabel).assertCountEquals(0)
    }

    /** Taps [button] and answers the image picker with [image]. */
    private fun pick(button: String, image: Uri) {
        clickText(button)
        // The click must have started exactly one activity for a result; its intent is checked to
        // be a content pick for any image type, and a result carrying the image Uri is fed back.
        val pick = shadowOf(rule.activity).nextStartedActivityForResult
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.action)
        assertEquals("image/*", pick.intent.type)
        shadowOf(rule.activity).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(image))
        rule.settle()
    }

    @Test
    fun pickedImageFillsTheProofFields() {
        // The file is 1,258,291 bytes, just under 1.2 × 1,048,576, so its size reads 1.2 MB in
        // binary megabytes to one decimal.
        val file = File(rule.activity.cacheDir, "coupon.png").apply { writeBytes(ByteArray(1_258_291) { it.toByte() }) }
        val image = contentUri(file)
        openAdd()
        pick(s.addProofImage, image)
        rule.waitForText("coupon.png")
        rule.onNodeWithText("1.2 MB").assertExists()
        val draft = model.couponDraft.value
        // The draft keeps the Uri's string form along with the display name and the size text.
        assertEquals(image.toString(), draft.proofImageUrl)
        assertEquals("coupon.png", draft.proofFileName)
        assertEquals("1.2 MB", draft.proofFileSize)

        // Change only starts a new picker request, which is left unanswered; remove empties the
        // Uri and the name and brings the add button back.
        clickText(s.changeProofImage)
        assertEquals(Intent.ACTION_GET_CONTENT, shadowOf(rule.activity).nextStartedActivityForResult.intent.action)
        clickText(s.removeProofImage)
        assertEquals("", model.couponDraft.value.proofImageUrl)
        assertEquals("", model.couponDraft.value.proofFileName)
        rule.onNodeWithText(s.addProofImage).assertExists()

        // Saved with the picture, the coupon's backup embeds the picture's bytes.
        pick(s.addProofImage, image)
        type(s.couponTitleLabel, "带图券")
        clickText(s.saveCouponBtn)
        waitForSheetClosed()
        // The export reads the model's active list, so the wait makes sure the new coupon has
        // reached it first.
        assertTrue(rule.settleUntil { model.rawActiveCoupons.value.any { it.title == "带图券" } })
        val coupons = JSONObject(model.exportBackupJson()).getJSONArray("coupons")
        val saved = (0 until coupons.length()).map(coupons::getJSONObject).single { it.getString("title") == "带图券" }
        // The backup carries the picture as standard Base64, which is decoded here and compared
        // byte for byte with the file.
        assertArrayEquals(file.readBytes(), Base64.getDecoder().decode(saved.getString("proofImageBase64")))
    }
}
