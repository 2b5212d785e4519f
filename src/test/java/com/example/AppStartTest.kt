/*
 * Starts the app on an empty database and checks first-start seeding, bottom-bar tab switching and
 * expiry reminders. The reminder cases read Robolectric's shadow of the system AlarmManager. This
 * lets a save, a mark-as-used and a fired alarm be seen as scheduled, cancelled or turned into a
 * posted notification.
 */
package com.example

import android.app.AlarmManager
import android.app.NotificationManager
import android.content.Context
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.performClick
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.example.data.CouponDatabase
import com.example.data.InitialData
import com.example.ui.CouponDraft
import com.example.ui.MainTab
import java.util.Calendar
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf

@RunWith(AndroidJUnit4::class)
class AppStartTest : AppTest() {
    /**
     * A getter, so each read wraps the current AlarmManager service in its shadow.
     */
    private val alarms get() = shadowOf(rule.activity.application.getSystemService(Context.ALARM_SERVICE) as AlarmManager)

    @Test
    fun firstStartSeedsTheWallet() {
        // Seeding is done once the first sample's title shows; the stored count must then equal
        // the sample list's size.
        rule.waitForText(InitialData.sampleCoupons.first().title)
        val count = runBlocking { CouponDatabase.getInstance(rule.activity).couponDao().getCount() }
        assertEquals(InitialData.sampleCoupons.size, count)
    }

    @Test
    fun bottomBarSwitchesTabs() {
        // The last pair returns to the wallet, so each tab, the starting one included, is reached
        // by a click.
        for ((label, tab) in listOf("松林" to MainTab.PINE_FOREST, "我的" to MainTab.PROFILE, "券包" to MainTab.WALLET)) {
            rule.onNode(hasText(label) and hasClickAction()).performClick()
            rule.settle()
            assertEquals(tab, model.currentTab.value)
        }
    }

    @Test
    fun savedDraftStoresPlainExpiryAndSchedulesAlarmUntilUsed() {
        // The draft's expiry "2027-03-31 23:59" must be stored without its time and displayed as
        // "至 2027.03.31".
        model.updateDraft(CouponDraft(title = "Alarm test", expiryDate = "2027-03-31 23:59"))
        model.saveDraftToVault()
        rule.settleUntil { alarms.scheduledAlarms.isNotEmpty() }
        val saved = runBlocking { dao.getActiveCoupons().first() }.single { it.title == "Alarm test" }
        assertEquals("2027-03-31", saved.expiryDate)
        assertEquals("至 2027.03.31", saved.expiryDisplay)

        // clear() zeroes every field, so this is local midnight on 28 March 2027, three days
        // before the expiry date; exactly one alarm must be set for it.
        val due = Calendar.getInstance().apply { clear(); set(2027, Calendar.MARCH, 28) }.timeInMillis
        assertEquals(listOf(due), alarms.scheduledAlarms.map { it.triggerAtMs })

        // Marking the coupon used must cancel its alarm, leaving none scheduled.
        model.toggleCouponUsed(saved)
        assertTrue(rule.settleUntil { alarms.scheduledAlarms.isEmpty() })
    }

    @Test
    fun dueAlarmPostsReminder() {
        val nextWeek = Calendar.getInstance().apply { add(Calendar.DAY_OF_YEAR, 7) }
        // %tY, %tm and %td read the year, month and day of the same Calendar through <, giving a
        // yyyy-MM-dd date one week ahead.
        val date = "%tY-%<tm-%<td".format(nextWeek)
        model.updateDraft(CouponDraft(title = "Latte", merchant = "Cafe", expiryDate = date))
        model.saveDraftToVault()
        rule.settleUntil { alarms.scheduledAlarms.isNotEmpty() }
        // Firing the only scheduled alarm must post a notification whose text names the coupon.
        alarms.fireAlarm(alarms.scheduledAlarms.single())
        val notifications = shadowOf(rule.activity.application.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
        assertTrue(rule.settleUntil { notifications.allNotifications.any { it.extras.getString("android.text").orEmpty().contains("Latte") } })
    }
}
