/*
 * Builds and posts a single system notification whose tap opens the launcher activity. The message
 * is shown in expandable big-text style under a fixed title, with a large icon scaled to 64 dp,
 * the default notification sound and maximum priority; the notification is dismissed on tap.
 */
package com.ixbelor.bustracking.utils;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.provider.Settings;
import android.support.v4.app.NotificationCompat;

import com.ixbelor.bustracking.R;
import com.ixbelor.bustracking.activities.LauncherActivity;

import java.util.Random;

/**
 * IxbeLorNotification is used to show notification
 */
public class IxbeLorNotification {

    public static void showNotification(Context mContext, String message) {
        Intent intent = new Intent(mContext, LauncherActivity.class);
        intent.setAction("com.ixbelor.app.open");
        // A fresh random request code is used each call, and FLAG_UPDATE_CURRENT makes an existing
        // matching PendingIntent take this intent's extras.
        PendingIntent pendingIntent =
                PendingIntent.getActivity(mContext, new Random().nextInt(),
                        intent, PendingIntent.FLAG_UPDATE_CURRENT);

        // The decoded app icon is scaled below to 64 dp on each side, e.g. 128 by 128 px at
        // density 2.0.
        Bitmap largeIcon = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.app_icon);
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(mContext);
        NotificationCompat.BigTextStyle notiStyle = new NotificationCompat.BigTextStyle(mBuilder);
        notiStyle.bigText(message).setBigContentTitle("My Safe Travel");
        // Every call posts under notification id 0, so a new message replaces the one already
        // shown rather than stacking.
        mBuilder.setStyle(notiStyle)
                .setContentTitle("My Safe Travel")
                .setSmallIcon(R.drawable.app_icon)
                .setLargeIcon(Bitmap.createScaledBitmap(largeIcon, Utils.dpToPx(mContext, 64), Utils.dpToPx(mContext, 64), true))
                .setSound(Settings.System.DEFAULT_NOTIFICATION_URI)
                .setContentIntent(pendingIntent)
                .setPriority(NotificationCompat.PRIORITY_MAX)
                .setWhen(0)
                .setAutoCancel(true);
        ((NotificationManager) mContext.getSystemService(mContext.NOTIFICATION_SERVICE)).notify(0, mBuilder.build());
    }
}
