/*
 * Robolectric tests of KeepAliveService: binding, its foreground notification, clearing that
 * notification, sticky start and destroy, plus the start-up done by LauncherActivity. Each test
 * gets a new service that the controller has already created. The shadow exposes the service's
 * foreground state and notifications.
 */
package com.autonavi.business.map;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;

import com.autonavi.business.LauncherActivity;
import com.autonavi.foundation.utils.Constant;
import com.autonavi.foundation.utils.FileUtil;
import com.autonavi.services.push.notification.NotificationChannelIds;
import com.qx.yue.special.common.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowService;

@RunWith(RobolectricTestRunner.class)
public class KeepAliveServiceTest {
    /**
     * create() runs onCreate before any test body runs.
     */
    private final ServiceController<KeepAliveService> controller = Robolectric.buildService(KeepAliveService.class).create();
    private final KeepAliveService service = controller.get();
    private final ShadowService shadow = shadowOf(service);

    @Test
    public void bindingHandsBackTheService() {
        KeepAliveService.MyBinder binder = (KeepAliveService.MyBinder) service.onBind(new Intent());
        assertSame(service, binder.getService());
        service.onUnbind(new Intent());
        // Expects the fourth "ag" line to be the debug trace naming onUnbind, in the "point
        // class.method" format that ag.trace writes.
        assertEquals("d " + KeepAliveService.class.getName() + ".onUnbind", ShadowLog.getLogsForTag("ag").get(3).msg);
    }

    @Test
    public void updateBackStageInfoShowsAnOngoingForegroundNotification() {
        // The first update is expected to put the service in the foreground and to register the
        // route_car channel. The notification should be ongoing, use the app icon and a 48-pixel
        // large icon, and open LauncherActivity when tapped.
        service.updateBackStageInfo(NotificationChannelIds.ROUTE_CAR, 0, "Route", "On the way");
        Notification n = shadow.getLastForegroundNotification();
        assertEquals("Route", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("On the way", n.extras.getString(Notification.EXTRA_TEXT));
        assertEquals("route_car", n.getChannelId());
        assertTrue((n.flags & Notification.FLAG_ONGOING_EVENT) != 0);
        assertEquals(R.drawable.v3_icon, n.getSmallIcon().getResId());
        assertEquals(48, n.getLargeIcon().getBitmap().getWidth());
        assertEquals(Constant.LAUNCHER_ACTIVITY_NAME,
                shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
        assertNotNull(service.getSystemService(NotificationManager.class).getNotificationChannel("route_car"));

        // A later update only replaces the notification; even with empty text the service stays in
        // the foreground.
        service.updateBackStageInfo(NotificationChannelIds.ROUTE_CAR, 0, "Arrived", "");
        assertEquals("Arrived", shadow.getLastForegroundNotification().extras.getString(Notification.EXTRA_TITLE));
        assertFalse(shadow.isForegroundStopped());
    }

    @Test
    public void clearPushTakesTheNotificationAway() {
        service.updateBackStageInfo(NotificationChannelIds.ROUTE_CAR, 0, "Route", "On the way");
        // clearPush is expected to leave the foreground, detach the notification and leave none
        // posted.
        service.clearPush();
        assertTrue(shadow.isForegroundStopped());
        assertFalse(shadow.isLastForegroundNotificationAttached());
        assertEquals(0, shadowOf(service.getSystemService(NotificationManager.class)).size());
    }

    @Test
    public void startedItIsStickyAndDestroyedItLeavesTheForeground() {
        // START_STICKY asks Android to restart the service after the system kills it.
        assertEquals(Service.START_STICKY, service.onStartCommand(new Intent(), 0, 1));
        service.updateBackStageInfo(NotificationChannelIds.ROUTE_CAR, 0, "Route", "On the way");
        // Destroying runs onDestroy, which is expected to leave the foreground.
        controller.destroy();
        assertTrue(shadow.isForegroundStopped());
    }

    @Test
    public void theLauncherActivityStartsTheApp() {
        Robolectric.buildActivity(LauncherActivity.class).setup();
        Application app = RuntimeEnvironment.getApplication();
        // Matching the application's files dir shows that init stored the application context.
        assertEquals(app.getFilesDir().getAbsolutePath(), FileUtil.getFilesDir());
        // The launcher is expected to start KeepAliveService as its first service.
        assertEquals(KeepAliveService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }
}
