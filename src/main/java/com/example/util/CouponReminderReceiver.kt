/*
 * Runs when a coupon's reminder alarm fires. It checks the shared reminder switch, reads the title
 * and merchant from the alarm intent, and posts a notification through NotificationHelper.
 */
package com.example.util

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

/** Posts a coupon's expiry reminder when its alarm fires, unless the user turned reminders off. */
class CouponReminderReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        val prefs = context.getSharedPreferences("nutly_reminder_prefs", Context.MODE_PRIVATE)
        // Reminders stay on unless the preference was stored as false; the same preferences file
        // holds the threshold that NotificationHelper reads.
        if (!prefs.getBoolean("gentle_reminder_enabled", true)) return
        val title = intent.getStringExtra(NotificationHelper.EXTRA_TITLE).orEmpty()
        val merchant = intent.getStringExtra(NotificationHelper.EXTRA_MERCHANT).orEmpty()
        NotificationHelper.sendReminderPush(context, "松果券包 · 临期提醒", "「$merchant」$title 即将到期，别忘了使用。")
    }
}
