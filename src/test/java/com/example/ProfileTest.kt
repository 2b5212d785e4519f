/*
 * Checks the profile tab: header counts and storage size, backup export and import, reminder
 * settings, sort, language, theme and the information dialogs. Before each case the first-start
 * seed must be in the model, six active and six archived, and the profile tab must be showing.
 * Settings are checked in the shared preferences the app writes. Export and import go through the
 * activity's shadow, which records the started share and document intents and feeds a picked file
 * back.
 */
package com.example

import android.app.Activity
import android.app.NotificationManager
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.compose.ui.test.assertIsOff
import androidx.compose.ui.test.assertIsOn
import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.core.content.FileProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.example.data.CouponEntity
import com.example.data.InitialData
import com.example.ui.SortOption
import com.example.ui.i18n.AppTheme
import com.example.ui.i18n.EnStrings
import com.example.ui.i18n.ZhStrings
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import java.io.File

@RunWith(AndroidJUnit4::class)
class ProfileTest : AppTest() {
    private val s = ZhStrings
    /**
     * Settings are read straight from this preferences file, so each check sees what the app
     * stored.
     */
    private val prefs get() = rule.activity.getSharedPreferences("nutly_reminder_prefs", Context.MODE_PRIVATE)
    private val clipText
        get() = rule.activity.getSystemService(ClipboardManager::class.java)!!.primaryClip!!.getItemAt(0).text.toString()

    @Before
    fun openProfile() {
        // The counts are read from the model's lists, so the seed is known to have reached the
        // screen's data before any row is tapped.
        assertTrue(rule.settleUntil { model.rawActiveCoupons.value.size == 6 && model.rawArchivedCoupons.value.size == 6 })
        rule.onNodeWithText(s.tabProfile).performClick()
        rule.waitForText(s.brandSlogan)
    }

    /** Taps away a showing toast (it would cover rows), scrolls to the row showing [text], taps it. */
    private fun tapRow(text: String) {
        // A showing toast is dismissed by tapping its own text before scrolling.
        model.toastMessage.value?.let { rule.onNodeWithText(it).performClick(); rule.settle() }
        rule.onNode(hasScrollAction()).performScrollToNode(hasText(text))
        rule.onNodeWithText(text).performClick()
        rule.settle()
    }

    /** Taps import and answers the document picker with a file holding [content]. */
    private fun importFile(content: String) {
        // The picked file is written to the cache dir and handed back as a content Uri.
        val file = File(rule.activity.cacheDir, "picked.json").apply { writeText(content) }
        tapRow(s.importBackup)
        val shadow = shadowOf(rule.activity)
        val request = shadow.nextStartedActivityForResult
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, request.intent.action)
        // The import must request ACTION_OPEN_DOCUMENT, which is answered with RESULT_OK and the
        // file's Uri.
        shadow.receiveResult(request.intent, Activity.RESULT_OK, Intent().setData(contentUri(file)))
        rule.settle()
    }

    @Test
    fun headerShowsBrandCountsAndStorage() {
        // One extra used coupon moves the archived count from 6 to 7 while the active count stays
        // 6.
        runBlocking { dao.insertCoupon(CouponEntity(title = "已用券", merchant = "松鼠", category = "其他", discountMagnitude = "-¥1", discountType = "立减", isUsed = true)) }
        assertTrue(rule.settleUntil { model.rawArchivedCoupons.value.size == 7 })
        rule.onNodeWithText(s.brandSubSlogan).assertExists()
        rule.onNode(hasText(s.metricActive) and hasText("6")).assertExists()
        rule.onNode(hasText(s.metricArchived) and hasText("7")).assertExists()
        // The storage label is the model's size and unit joined by one space.
        val (size, unit) = model.calculateStorageUsage()
        rule.onNodeWithText("$size $unit").assertExists()
    }

    @Test
    fun exportCopiesEveryCouponAndSharesTheFile() {
        tapRow(s.exportBackup)
        // The clipboard holds the whole backup JSON; its titles must match the sample list, order
        // aside.
        val coupons = JSONObject(clipText).getJSONArray("coupons")
        val titles = (0 until coupons.length()).map { coupons.getJSONObject(it).getString("title") }
        assertEquals(InitialData.sampleCoupons.map { it.title }.sorted(), titles.sorted())

        // The share goes out as a chooser wrapping an ACTION_SEND of application/json, whose
        // stream Uri's last segment names a cache file holding the same JSON.
        val chooser = shadowOf(rule.activity).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val send = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        assertEquals("application/json", send.type)
        val uri = send.getParcelableExtra(Intent.EXTRA_STREAM, Uri::class.java)!!
        assertEquals("com.ixravo.nutly.fileprovider", uri.authority)
        assertEquals(clipText, File(rule.activity.cacheDir, uri.lastPathSegment!!).readText())
        assertEquals(s.exportSuccess, model.toastMessage.value)
    }

    @Test
    fun importOfExportedFileAddsCouponsAndRestoresImage() {
        val proof = File(rule.activity.cacheDir, "proof.png").apply { writeBytes(byteArrayOf(7, 8, 9)) }
        runBlocking { dao.insertCoupon(CouponEntity(title = "带图券", merchant = "松鼠", category = "其他", discountMagnitude = "-¥5", discountType = "立减", proofImageUrl = proof.absolutePath)) }
        assertTrue(rule.settleUntil { model.rawActiveCoupons.value.size == 7 })
        tapRow(s.exportBackup)
        // Dropping the recorded share chooser makes the import request the next one recorded.
        shadowOf(rule.activity).clearNextStartedActivities() // the share chooser
        importFile(clipText)
        // The backup held 7 active and 6 archived coupons; import adds all 13 beside the existing
        // rows, giving 14 active and 12 archived.
        assertTrue(rule.settleUntil { model.rawActiveCoupons.value.size == 14 && model.rawArchivedCoupons.value.size == 12 })
        // The image from the backup is written into filesDir under a proof_imported_ name with the
        // same bytes, and the copied coupon points at that file's file Uri.
        val restored = rule.activity.filesDir.listFiles()!!.single { it.name.startsWith("proof_imported_") }
        assertArrayEquals(proof.readBytes(), restored.readBytes())
        val copy = model.rawActiveCoupons.value.single { it.proofImageUrl == Uri.fromFile(restored).toString() }
        assertEquals("带图券", copy.title)
    }

    @Test
    fun importOfNonJsonToastsTheError() {
        importFile("not json")
        // Text that is not JSON ends in the damaged-file toast.
        assertTrue(rule.settleUntil { model.toastMessage.value == "备份文件格式不正确或已损坏" })
    }

    @Test
    fun importWithoutCouponsToastsNoValidCoupons() {
        importFile("{}")
        assertTrue(rule.settleUntil { model.toastMessage.value == "未检测到有效卡券数据" })
        // An empty object ends in the no-valid-coupons toast, and the 12 stored rows stay.
        assertEquals(12, runBlocking { dao.getCount() })
    }

    @Test
    fun reminderSwitchWritesPreferenceAndNotifiesWhenOn() {
        // The first tap turns the reminder off and stores false, the second turns it on, stores
        // true and posts one notification; each read's default is the opposite value, so a missing
        // key fails.
        tapRow(s.reminderTitle)
        rule.onNodeWithText(s.reminderTitle).assertIsOff()
        assertFalse(prefs.getBoolean("gentle_reminder_enabled", true))
        tapRow(s.reminderTitle)
        rule.onNodeWithText(s.reminderTitle).assertIsOn()
        assertTrue(prefs.getBoolean("gentle_reminder_enabled", false))
        val notifications = rule.activity.getSystemService(NotificationManager::class.java)
        assertEquals(1, shadowOf(notifications).allNotifications.size)
    }

    @Test
    fun thresholdDialogSetsTheDays() {
        tapRow(s.reminderThresholdTitle)
        rule.onNodeWithText(s.reminderThresholdDialogTitle).assertExists()
        rule.onNodeWithText(s.daysRemaining(7)).performClick()
        rule.settle()
        // Picking 7 days stores 7, read with a default of 3 so a missing key fails; the dialog
        // then closes and the row shows 7 days.
        assertEquals(7, prefs.getInt("reminder_days_threshold", 3))
        rule.onNodeWithText(s.reminderThresholdDialogTitle).assertDoesNotExist()
        rule.onNodeWithText(s.daysRemaining(7)).assertExists()
    }

    @Test
    fun defaultSortRowCyclesTheSort() {
        rule.onNode(hasScrollAction()).performScrollToNode(hasText(s.defaultSortTitle))
        // The row starts on the expiring-soon sort, and one tap moves it to newest first,
        // CREATED_DESC.
        rule.onNodeWithText(s.sortExpiringSoon).assertExists()
        tapRow(s.defaultSortTitle)
        assertEquals(SortOption.CREATED_DESC, model.sortOption.value)
        rule.onNodeWithText(s.sortRecentlyAdded).assertExists()
    }

    @Test
    fun languageChoiceSwitchesTheText() {
        tapRow(s.languageSettingTitle)
        rule.onNodeWithText(s.languageDialogTitle).assertExists()
        // Choosing English stores "en", and the row's title changes to the English one.
        rule.onNodeWithText("English").performClick()
        rule.settle()
        rule.onNodeWithText(EnStrings.languageSettingTitle).assertExists()
        rule.onNodeWithText(s.languageSettingTitle).assertDoesNotExist()
        assertEquals("en", prefs.getString("app_language", null))
    }

    @Test
    fun themeChoiceIsStored() {
        tapRow(s.themeSettingTitle)
        rule.onNodeWithText(s.themeDialogTitle).assertExists()
        // Choosing dark updates the model and is stored as "dark"; the row then shows the dark
        // theme's name.
        rule.onNodeWithText(AppTheme.DARK.displayName).performClick()
        rule.settle()
        assertEquals(AppTheme.DARK, model.appTheme.value)
        assertEquals("dark", prefs.getString("app_theme", null))
        rule.onNodeWithText(AppTheme.DARK.displayName).assertExists()
    }

    @Test
    fun principleDialogsOpenAndClose() {
        tapRow(s.privacyCommitment)
        // Each dialog is opened from its row, checked by its content and closed by its own button.
        rule.onNodeWithText(s.privacyDialogContent).assertExists()
        rule.onNodeWithText(s.privacyDialogConfirm).performClick()
        rule.settle()
        rule.onNodeWithText(s.privacyDialogContent).assertDoesNotExist()

        tapRow(s.contactDeveloper)
        rule.onNodeWithText(s.feedbackDialogContent).assertExists()
        rule.onNodeWithText(s.developerEmailLabel).assertExists()
        rule.onNodeWithText(s.copyEmail).performClick()
        rule.settle()
        // Copying must put the developer's address on the clipboard and show the email-copied
        // toast.
        assertEquals("squirrel@mail.example", clipText)
        assertEquals(s.emailCopied, model.toastMessage.value)
        rule.onNodeWithText(s.dialogDone).performClick()
        rule.settle()
        rule.onNodeWithText(s.feedbackDialogContent).assertDoesNotExist()

        tapRow(s.aboutNutly)
        rule.onNodeWithText(s.aboutDialogVersion).assertExists()
        rule.onNodeWithText(s.aboutDialogDesc).assertExists()
        rule.onNodeWithText(s.dialogClose).performClick()
        rule.settle()
        rule.onNodeWithText(s.aboutDialogVersion).assertDoesNotExist()
    }
}
