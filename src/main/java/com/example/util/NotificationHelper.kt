/*
 * Schedules, cancels and posts local expiry reminders. scheduleCouponAlarm always cancels first,
 * then sets one alarm whose PendingIntent is keyed by the coupon id and carries the title and
 * merchant as extras. cancelCouponAlarm rebuilds that same PendingIntent so AlarmManager can find
 * it. When the alarm fires, CouponReminderReceiver calls sendReminderPush; the threshold and the
 * on/off switch live in one preferences file that both read.
 */
package com.example.util

import android.app.AlarmManager
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build

/**
 * Local expiry reminders: one AlarmManager alarm per coupon id, due the user's reminder threshold
 * (days) before the expiry date; CouponReminderReceiver posts it when it fires.
 */
object NotificationHelper {
    private const val CHANNEL_ID = "nutly_expiry_reminders"
    const val EXTRA_COUPON_ID = "coupon_id"
    const val EXTRA_TITLE = "title"
    const val EXTRA_MERCHANT = "merchant"

    /** Sets (or replaces) the coupon's alarm; a blank, unreadable or past expiry date sets none. */
    fun scheduleCouponAlarm(context: Context, couponId: Long, title: String, merchant: String, expiryDate: String) {
        // Cancelling first means a changed or now-unreadable date leaves no stale alarm behind.
        cancelCouponAlarm(context, couponId)
        val expiry = DateUtil.parseDay(expiryDate) ?: return
        // The coupon stays valid through its expiry day.
        val expiryEnd = expiry.time + AlarmManager.INTERVAL_DAY
        // An expiry day that was yesterday ends at today's midnight, which has already passed, so
        // no alarm is set; an expiry today is still scheduled.
        if (expiryEnd <= System.currentTimeMillis()) return
        val days = context.getSharedPreferences("nutly_reminder_prefs", Context.MODE_PRIVATE)
            .getInt("reminder_days_threshold", 3)
        // The trigger is the local midnight that starts the expiry day, minus the threshold in
        // days. With a threshold of 3 and an expiry two days away, it is already past, and
        // AlarmManager delivers it right away.
        val triggerAt = expiry.time - days * AlarmManager.INTERVAL_DAY
        val intent = alarmIntent(context, couponId)
            .putExtra(EXTRA_TITLE, title)
            .putExtra(EXTRA_MERCHANT, merchant)
        val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        // set() is inexact, so the system may defer delivery.
        alarmManager.set(AlarmManager.RTC_WAKEUP, triggerAt, pendingIntent(context, couponId, intent))
    }

    /**
     * Rebuilds the scheduling intent without extras; extras are not compared when matching
     * PendingIntents, so this still finds the alarm.
     */
    fun cancelCouponAlarm(context: Context, couponId: Long) {
        (context.getSystemService(Context.ALARM_SERVICE) as AlarmManager)
            .cancel(pendingIntent(context, couponId, alarmIntent(context, couponId)))
    }

    fun sendReminderPush(context: Context, title: String, body: String) {
        val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Channels exist only from Android O; creating an existing channel again changes nothing,
        // so every post can call this.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(
                NotificationChannel(CHANNEL_ID, "临期提醒", NotificationManager.IMPORTANCE_DEFAULT)
            )
        }
        val notification = android.app.Notification.Builder(context, CHANNEL_ID)
            .setSmallIcon(android.R.drawable.ic_popup_reminder)
            .setContentTitle(title)
            .setContentText(body)
            .setAutoCancel(true)
            .build()
        // A millisecond-based id makes each reminder a new notification instead of replacing the
        // last one.
        manager.notify((System.currentTimeMillis() % Int.MAX_VALUE).toInt(), notification)
    }

    /**
     * A PendingIntent match compares the receiver component here but not the extras, so the
     * request code alone tells coupons apart.
     */
    private fun alarmIntent(context: Context, couponId: Long) =
        Intent(context, CouponReminderReceiver::class.java).putExtra(EXTRA_COUPON_ID, couponId)

    // The request code is the coupon id, so each coupon has one alarm slot.
    private fun pendingIntent(context: Context, couponId: Long, intent: Intent): PendingIntent =
        PendingIntent.getBroadcast(
            context, couponId.toInt(), intent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
}
