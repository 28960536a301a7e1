/*
 * Posts and cancels a single app notification. Both public methods use id 0, so showing the
 * firmware upgrade notification replaces any earlier one, and clearNotification removes it.
 * showNotification builds an auto-cancelling notification from resource ids and posts it through
 * the notification manager. If the service lookup does not yield a NotificationManager, the as?
 * cast gives null and nothing is posted or cancelled.
 */
package app.util

import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import androidx.core.app.NotificationCompat
import com.mimero.iqbudsapp.R

object NotificationHelper {

    fun clearNotification(context: Context) {
        cancelNotification(context, 0)
    }

    private fun cancelNotification(context: Context, id: Int) {
        val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as? NotificationManager
        notificationManager?.cancel(id)
    }

    private fun showNotification(context: Context, smallIconId: Int, titleId: Int, textId: Int, id: Int) {
        val builder = NotificationCompat.Builder(context)
                .setSmallIcon(smallIconId)
                .setContentTitle(context.getString(titleId))
                .setContentText(context.getString(textId))
                .setAutoCancel(true)
                .setContentIntent(PendingIntent.getActivity(context, 0, Intent(), 0))

        val mNotificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as? NotificationManager
        mNotificationManager?.notify(id, builder.build())
    }

    fun showFirmwareUpgradeNotification(context: Context) {
        NotificationHelper.showNotification(context,
                R.drawable.ic_notification,
                R.string.firmware_version_notification_title,
                R.string.firmware_upgrade_notification_content,
                0)
    }


}
