/*
 * Printed walkthrough of ModuleAudioRecorder as a script caller would drive it. call() uses
 * reflection to find the public method whose AjxMethod name matches, prints the call, and invokes
 * it. It prints the return value only for methods marked sync. run() chains the results: the timed
 * recording's handle is saved, the saved path goes back through fileToHandle, and then the handle
 * and the file are freed. The steps rely on the Microphone shadow and on advancing the main
 * looper.
 */
package com.autonavi.business.audio;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.autonavi.business.LauncherActivity;
import com.autonavi.minimap.ajx3.context.IAjxContext;
import com.autonavi.minimap.ajx3.core.JsFunctionCallback;
import com.autonavi.minimap.ajx3.modules.AjxMethod;
import com.autonavi.minimap.ajx3.modules.AjxModule;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.Arrays;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/** The example: plays the script engine. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Microphone.class)
public class RecordExample {
    private final LinkedBlockingQueue<Object> results = new LinkedBlockingQueue<>();
    /**
     * Prints and then queues the first argument, so each result is both shown and available to
     * later steps.
     */
    private final JsFunctionCallback cb = args -> {
        System.out.println("  callback <- " + args[0]);
        results.add(args[0]);
    };
    private Object module;

    private Object call(String name, Object... args) throws Exception {
        for (Method method : module.getClass().getMethods()) {
            AjxMethod ajx = method.getAnnotation(AjxMethod.class);
            if (ajx != null && ajx.value().equals(name)) {
                // Replaces the lambda's default toString with "cb" so the printed arguments stay
                // readable.
                System.out.println(name + Arrays.toString(args).replace(cb.toString(), "cb"));
                Object result = method.invoke(module, args);
                // Other methods report through the callback, so their return value is not printed.
                if (ajx.invokeMode().equals("sync")) {
                    System.out.println("  -> " + result);
                }
                return result;
            }
        }
        // Reached when no public method carries that name.
        throw new NoSuchMethodException(name);
    }

    @Test
    public void run() throws Exception {
        Robolectric.buildActivity(LauncherActivity.class).setup();
        System.out.println("module " + ModuleAudioRecorder.class.getAnnotation(AjxModule.class).value());
        module = ModuleAudioRecorder.class.getConstructor(IAjxContext.class).newInstance(new IAjxContext() {});
        call("startRecord", "3", cb);
        call("isRecording");
        // Three seconds on the main looper lets the "3" second timeout fire, which queues the
        // recording's handle.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Object recorded = results.remove();
        call("isRecording");
        call("startRecord", "60", cb);
        call("stopRecord");
        // The second recording's handle is discarded; only the first one is saved below.
        results.remove();
        call("saveRecord", recorded, cb);
        Object saved = results.remove();
        call("fileToHandle", saved);
        call("fileToHandle", "");
        call("freeData", recorded);
        call("deleteFile", saved);
        call("getRecordTmpFile", cb);
        // Waits up to 5 seconds for the asynchronous temp-file listing and ignores its result.
        results.poll(5, TimeUnit.SECONDS);
    }
}
