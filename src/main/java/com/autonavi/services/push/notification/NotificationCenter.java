/*
 * Sets a notification builder's channel id. On Android 8.0 and later it also creates that channel
 * the first time the id is missing from the NotificationManager. The channel gets low importance
 * and uses the enum constant's name as its visible name, for example ROUTE_CAR with the id
 * route_car.
 */
package com.autonavi.services.push.notification;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

public class NotificationCenter {

    public static void setChannelId(NotificationCompat.Builder builder, NotificationChannelIds channel) {
        builder.setChannelId(channel.getId());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) builder.mContext.getSystemService(Context.NOTIFICATION_SERVICE);
            if (manager.getNotificationChannel(channel.getId()) == null) {
                manager.createNotificationChannel(new NotificationChannel(channel.getId(), channel.name(),
                        NotificationManager.IMPORTANCE_LOW));
            }
        }
    }
}
