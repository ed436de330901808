/*
 * Fully qualified class name of LauncherActivity, kept as a string.
 */
package com.autonavi.foundation.utils;

public class Constant {
    public static final String LAUNCHER_ACTIVITY_NAME = "com.autonavi.business.LauncherActivity";
}
