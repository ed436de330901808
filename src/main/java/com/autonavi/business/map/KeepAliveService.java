/*
 * Runs a service that keeps the app in the foreground with one ongoing notification that opens the
 * launcher activity when tapped. A client binds, gets the service through MyBinder, calls
 * updateBackStageInfo to show or replace the notification and clearPush to remove it; onDestroy
 * also calls clearPush. The last icon, title and content are cached so an unchanged update skips
 * the cancel, and the static NOTIFICATION_ID holds the id in use. Smartisan OS105 devices on
 * Android 7.0 or 7.1 also get an explicit notify and cancel through NotificationManager.
 */
package com.autonavi.business.map;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.autonavi.foundation.utils.Constant;
import com.autonavi.services.push.notification.NotificationCenter;
import com.autonavi.services.push.notification.NotificationChannelIds;
import com.qx.yue.special.common.R;

import unnamed.ag;

/**
 * description: 后台服务
 */
public class KeepAliveService extends Service {

    private MyBinder mBinder = new MyBinder();
    /**
     * Static, so all instances share it; it becomes 99910001 for a ROUTE_CAR notification and
     * returns to 10000 in cancelNotification.
     */
    private static int NOTIFICATION_ID = 10000;
    private int mCurIconResId;
    private String mCurTitle;
    private String mCurContent;
    private NotificationManager mNotificationManager;

    @Override
    public void onCreate() {
        super.onCreate();
        mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        ag.a();
        ag.d();
        return mBinder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        ag.a();
        ag.d();
        return super.onUnbind(intent);
    }

    /**
     * Returned from onBind so a bound client can call updateBackStageInfo and clearPush on this
     * very instance.
     */
    public class MyBinder extends Binder {
        /**
         * 获取当前服务对象
         */
        public KeepAliveService getService() {
            return KeepAliveService.this;
        }
    }

    /**
     * 清除后台信息
     */
    public void clearPush() {
        // Because updateBackStageInfo forces the icon id above 0, the reset icon of 0 makes the
        // next update always cancel first.
        cancelNotification();
        mCurIconResId = 0;
        mCurTitle = "";
        mCurContent = "";
    }


    /**
     * 更新通知
     */
    public void updateBackStageInfo(NotificationChannelIds notificationChannelIds, int iconResId, String title, String content) {
        // A non-positive icon id falls back to v3_icon, so iconResId is positive from here on.
        if (iconResId <= 0) {
            iconResId = R.drawable.v3_icon;
        }

        // Cancelling only on a change lets repeated identical updates replace the notification in
        // place.
        if ((mCurIconResId != iconResId)
                || !TextUtils.equals(title, mCurTitle)
                || !TextUtils.equals(content, mCurContent)) {
            //推送变了，即清除现有的是推送
            cancelNotification();
        }
        mCurIconResId = iconResId;
        mCurTitle = title;
        mCurContent = content;

        Intent intent = new Intent();
        intent.setComponent(new ComponentName(this, Constant.LAUNCHER_ACTIVITY_NAME));
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                Intent.FLAG_ACTIVITY_SINGLE_TOP);

        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, 0);
        Bundle bundle = new Bundle();

        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this)
                //设置通知栏大图标
                .setLargeIcon(BitmapFactory.decodeResource(getResources(), iconResId))
                //设置小图标
                .setSmallIcon(getApplicationInfo().icon)
                //设置通知栏信息提示
                .setTicker(title)
                //设置自定义的时间
                .setWhen(System.currentTimeMillis())
                .setContentTitle(title)
                .setContentText(content)
                //设置intent在点击了通知栏后执行
                .setContentIntent(pendingIntent)
                //将扩展的信息设置到通知的ExtraContent中
                .setExtras(bundle)
                //是否自动取消
                .setAutoCancel(false)
                //是否一直显示
                .setOngoing(true);

        NotificationCenter.setChannelId(mBuilder, notificationChannelIds);

        // 用mBuilder构建notification对象
        Notification tempNotify;

        // build() is used from Jelly Bean on; older releases only offer getNotification().
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            tempNotify = mBuilder.build();
        } else {
            tempNotify = mBuilder.getNotification();
        }

        tempNotify.flags |= Notification.FLAG_ONGOING_EVENT;
        // The id follows the channel: ROUTE_CAR uses 99910001, any other channel 10000, and that
        // id is used for notify and both startForeground calls.
        if (NotificationChannelIds.ROUTE_CAR.getId().equals(notificationChannelIds.getId())) {
            NOTIFICATION_ID = 99910001;
        } else {
            NOTIFICATION_ID = 10000;
        }
        mNotificationManager.notify(NOTIFICATION_ID, tempNotify);
        
        startForeground(NOTIFICATION_ID, tempNotify);
        // showNotification gets a second Notification built from the same builder and calls
        // startForeground again with it.
        showNotification(mBuilder.build());
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        // START_STICKY asks the system to recreate the service after killing it.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Foreground state and its notification are dropped before clearPush resets the cached
        // fields.
        stopForeground(true);
        clearPush();
    }


    private void showNotification(Notification tempNotify) {
        if(isSmarTisanOs105Platform7()){
            startForeground(NOTIFICATION_ID, tempNotify);
            mNotificationManager.notify(NOTIFICATION_ID, tempNotify);
        } else {
            startForeground(NOTIFICATION_ID, tempNotify);
        }

    }

    private void cancelNotification() {
        if (isSmarTisanOs105Platform7()) {

            stopForeground(true);
            mNotificationManager.cancel(NOTIFICATION_ID);

        } else {
            stopForeground(true);
        }
        NOTIFICATION_ID = 10000;
    }


    /**
     * Matches brand SMARTISAN and model OS105, ignoring case, on API 24 or 25 only.
     */
    private static boolean isSmarTisanOs105Platform7() {
        return "SMARTISAN".equalsIgnoreCase(Build.BRAND)
                && "OS105".equalsIgnoreCase(Build.MODEL)
                && (Build.VERSION.SDK_INT == Build.VERSION_CODES.N
                || Build.VERSION.SDK_INT == Build.VERSION_CODES.N_MR1);

    }

}
