/*
 * Sets or cancels a wake-up alarm at a session's start. The alarm broadcasts the reminder action
 * to this app's own package, carrying the session id as objectId.
 */
package net.lanranor.appgrade.ongoing

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent

import net.lanranor.AppgradeApplication
import net.lanranor.model.OnGoing

/**
 * The reminder of a session: an alarm at its start.
 */
object Alarm {

    fun toggle(onGoing: OnGoing, on: Boolean) {
        val context = AppgradeApplication.getContext()
        val intent = Intent("net.lanranor.ONGOING_REMINDER").setPackage(context.packageName).putExtra("objectId", onGoing.id)
        // The request code is the id narrowed to an int (id 5 gives code 5), so each session has
        // its own PendingIntent and cancel finds the one that was set; ids equal in their low 32
        // bits share one.
        val pendingIntent = PendingIntent.getBroadcast(context, onGoing.id.toInt(), intent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
        val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        // startDate is taken as wall-clock epoch milliseconds; with AlarmManager, a time already
        // past fires at once.
        if (on) alarmManager.set(AlarmManager.RTC_WAKEUP, onGoing.startDate, pendingIntent) else alarmManager.cancel(pendingIntent)
    }
}
