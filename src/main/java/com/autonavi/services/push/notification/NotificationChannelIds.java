/*
 * Notification channels, each holding the string id used to register and select it.
 */
package com.autonavi.services.push.notification;

public enum NotificationChannelIds {
    ROUTE_CAR("route_car");

    private final String mId;

    NotificationChannelIds(String id) {
        mId = id;
    }

    public String getId() {
        return mId;
    }
}
