/*
 * Logs events at info level. Through trace, it also logs at debug level which method called a() or
 * d(). All output uses the one tag "ag".
 */
package unnamed;

import android.util.Log;

import java.util.Map;

public class ag {
    private static final String TAG = "ag";

    public static void a(String source, String event, Map<String, String> data) {
        Log.i(TAG, source + "/" + event + " " + data);
    }

    public static void a() {
        trace("a");
    }

    public static void d() {
        trace("d");
    }

    private static void trace(String point) {
        // Frame 2 skips trace and then a() or d(), which lands on their caller.
        StackTraceElement caller = new Throwable().getStackTrace()[2];
        Log.d(TAG, point + " " + caller.getClassName() + "." + caller.getMethodName());
    }
}
