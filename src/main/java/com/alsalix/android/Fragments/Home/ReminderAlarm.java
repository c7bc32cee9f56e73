/*
 * Turns a reminder broadcast into a status-bar notification and a toast. The intent supplies the
 * title ("Name"), the body ("Description") and the notification ID ("NotifyCount"). On API 16 and
 * later the fully configured builder is used; older versions get a plainer notification with only
 * title, text and icon.
 */
package com.alsalix.android.Fragments.Home;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.widget.Toast;

import com.alsalix.android.R;

public class ReminderAlarm extends BroadcastReceiver
{
    private NotificationManager mNotificationManager;
    Notification.Builder builder;
    private Notification notification;

    @Override
    public void onReceive(Context context, Intent intent)
    {
        mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        builder = new Notification.Builder(context);

        CharSequence from = intent.getStringExtra("Name");
        CharSequence message =  intent.getStringExtra("Description");

        Intent notificationIntent = new Intent();
        // Tapping the notification fires a PendingIntent wrapping an empty Intent, with request
        // code 0 and no flags.
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent, 0);

        notification = new Notification(R.mipmap.ic_launchers, "Notification",System.currentTimeMillis());
        notification.flags = Notification.DEFAULT_LIGHTS | Notification.FLAG_AUTO_CANCEL;

        // Null, empty or whitespace-only names become "Message", so the ticker and title are never
        // blank.
        if(from==null||from.toString().trim().length()==0) {
            from = "Message";
        }
        builder.setAutoCancel(true);
        builder.setTicker(from);
        builder.setContentTitle(from);
        builder.setContentText(message);
        builder.setSmallIcon(R.mipmap.ic_launchers);
        builder.setContentIntent(contentIntent);
        // Ongoing stops the user from swiping the notification away, while auto-cancel still
        // removes it once tapped.
        builder.setOngoing(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            builder.build();
            notification = builder.getNotification();
        }else{
            notification = new Notification.Builder(context)
                    .setContentTitle(from)
                    .setContentText(message)
                    .setSmallIcon(R.mipmap.ic_launchers)
                    .getNotification();
        }
        // The ID is the NotifyCount extra's string form, so an alarm with the same count replaces
        // the earlier notification. A missing or non-numeric extra throws here, and nothing is
        // posted.
        int NOTIFICATION_ID = Integer.parseInt(intent.getExtras().get("NotifyCount").toString());
        mNotificationManager.notify(NOTIFICATION_ID, notification);

        Toast.makeText(context, context.getResources().getString(R.string.new_notification_received), Toast.LENGTH_LONG).show();
    }
}
