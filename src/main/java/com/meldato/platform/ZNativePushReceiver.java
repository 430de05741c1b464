/*
 * Turns a broadcast carrying title and content extras into a status-bar notification that opens
 * the app's launch activity when tapped. The launch intent and the small icon are both looked up
 * from the package each time a broadcast is received.
 */
package com.meldato.platform;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

public class ZNativePushReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        String title = intent.getStringExtra("title");
        String content = intent.getStringExtra("content");

        NotificationManager notificationManager= (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
        Intent launchIntent = getLaunchActivity(context);
        PendingIntent itlaunch = PendingIntent.getActivity(context, 0, launchIntent, 0);

        Notification.Builder builder = new Notification.Builder(context);

        builder.setContentIntent(itlaunch);
        builder.setSmallIcon(getLaunchIconID(context));
        builder.setWhen(System.currentTimeMillis());
        builder.setContentTitle(title);
        builder.setContentText(content); // 消息内容
        builder.setTicker(content);
        builder.setOngoing(true);
        builder.setDefaults(Notification.DEFAULT_ALL);

        // build() 仅api(lv)16以上支持 API Level 16

        Notification n = builder.build();
        // Plain assignment replaces every flag the builder set, including the ongoing flag from
        // setOngoing, leaving only FLAG_ONLY_ALERT_ONCE.
        n.flags = Notification.FLAG_ONLY_ALERT_ONCE;

        // The notification id comes from the intent's hash code, so separate broadcasts normally
        // get separate entries instead of replacing one another.
        notificationManager.notify(intent.hashCode(),n);

    }

    /**
     * Returns null when the package has no launcher activity or the lookup throws.
     */
    public Intent getLaunchActivity(Context con) {
        Intent intent = null;

        PackageManager pm = con.getPackageManager();

        try {
            intent = pm.getLaunchIntentForPackage(con.getPackageName());
        } catch (Exception e) {
            e.printStackTrace();
        }

        return intent;
    }

    public int getLaunchIconID(Context con) {
        // Looks up a drawable resource named icon; getIdentifier returns 0 when no such resource
        // exists.
        return con.getResources().getIdentifier("icon","drawable",con.getPackageName());
    }
}
