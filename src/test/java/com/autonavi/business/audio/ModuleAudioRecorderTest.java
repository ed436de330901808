/*
 * Robolectric tests of ModuleAudioRecorder's script-facing methods, with the Microphone shadow
 * supplying the recorded bytes. Each test first sets up LauncherActivity so that FileUtil has a
 * context. Callback results go into a blocking queue, where each test takes them in order.
 * recorded() checks a returned handle against both CAjxBLBinaryCenter and the renamed temp file.
 */
package com.autonavi.business.audio;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.autonavi.business.LauncherActivity;
import com.autonavi.business.sctx.OnOrderStateChangeListener;
import com.autonavi.business.sctx.OrderStateListenerManager;
import com.autonavi.foundation.utils.FileUtil;
import com.autonavi.minimap.ajx3.context.IAjxContext;
import com.autonavi.minimap.ajx3.core.JsFunctionCallback;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = Microphone.class)
public class ModuleAudioRecorderTest {
    private final LinkedBlockingQueue<Object> results = new LinkedBlockingQueue<>();
    /**
     * Queues only the first callback argument, so remove() or poll() yields one result per
     * callback.
     */
    private final JsFunctionCallback callback = args -> results.add(args[0]);
    private ModuleAudioRecorder module;
    private File temp;

    @Before
    public void setUp() {
        // Setting up the activity runs FileUtil.init, which both directory getters used below
        // need.
        Robolectric.buildActivity(LauncherActivity.class).setup();
        module = new ModuleAudioRecorder(new IAjxContext() {});
        // Same folder AmrAudioRecordManager records into, getAppSDCardFileDir() plus /temp.
        temp = new File(FileUtil.getAppSDCardFileDir(), "temp");
    }

    private File write(File file, int size) throws Exception {
        file.getParentFile().mkdirs();
        return Files.write(file.toPath(), new byte[size]).toFile();
    }

    private int recorded() throws Exception {
        int handle = (Integer) results.remove();
        // Handles start above 2000 because HANDLE_START is raised before each add.
        assertTrue(handle > 2000);
        assertArrayEquals(Microphone.SOUND, CAjxBLBinaryCenter.getBinaryDataBytes(handle));
        // The temp recording is expected under the name handle-N.amr, the name
        // AmrAudioRecordManager.stop gives it.
        assertArrayEquals(Microphone.SOUND, Files.readAllBytes(new File(temp, "handle-" + handle + ".amr").toPath()));
        return handle;
    }

    @Test
    public void recordingEndsWhenItsTimeIsUp() throws Exception {
        // An empty seconds string is expected not to start a recording.
        module.startRecord("", callback);
        assertFalse(module.isRecording());
        module.startRecord("2", callback);
        // With "2", the timeout is due at 2000 ms. At 1999 ms the recording still runs and nothing
        // has been called back; one more millisecond ends it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1999));
        assertTrue(module.isRecording());
        assertTrue(results.isEmpty());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertFalse(module.isRecording());
        recorded();
    }

    @Test
    public void stopRecordEndsTheRecordingAndTheRealTimeOrder() throws Exception {
        List<String> calls = new ArrayList<>();
        OnOrderStateChangeListener order = new OnOrderStateChangeListener() {
            public String getOrderId() { return "order-7"; }
            public boolean isRealTimeOrder() { return true; }
            public void onComplete() { calls.add("onComplete"); }
            public void destroy() { calls.add("destroy"); }
        };
        OrderStateListenerManager.getInstance().addListener(order);
        // Expects stopRecord to complete and then destroy the registered real-time order, and to
        // log two "ag" lines that carry its id.
        module.startRecord("60", callback);
        module.stopRecord();
        // Removed before the asserts, so a failed assertion cannot leave the listener in the
        // process-wide manager.
        OrderStateListenerManager.getInstance().removeListener(order);
        assertEquals(List.of("onComplete", "destroy"), calls);
        assertEquals(2, ShadowLog.getLogsForTag("ag").stream().filter(l -> l.msg.contains("orderId=order-7")).count());
        assertFalse(module.isRecording());
        recorded();
    }

    @Test
    public void freeDataDropsTheRecording() throws Exception {
        module.startRecord("60", callback);
        module.stopRecord();
        int handle = recorded();
        // Freeing a handle should drop both the stored bytes and the handle-named file. A second
        // free finds no file and is expected to log that.
        module.deleteHandle(handle);
        assertNull(CAjxBLBinaryCenter.getBinaryDataBytes(handle));
        assertFalse(new File(temp, "handle-" + handle + ".amr").exists());
        module.deleteHandle(handle);
        assertTrue(ShadowLog.getLogsForTag("ag").stream().anyMatch(l -> l.msg.contains("file not exists")));
    }

    @Test
    public void fileToHandleSaveRecordAndDeleteFile() throws Exception {
        File file = write(new File(FileUtil.getFilesDir(), "a.amr"), 10);
        // fileToHandle is expected to return -1 for an empty path or a missing file.
        int handle = module.fileToHandle(file.getPath());
        assertEquals(-1, module.fileToHandle(""));
        assertEquals(-1, module.fileToHandle(file.getPath() + ".missing"));
        // 1999 lies below the first handle, 2001, and handle + 1 was never returned here; saving
        // either is expected to give no callback.
        module.saveRecord(1999, callback);
        module.saveRecord(handle + 1, callback);
        assertTrue(results.isEmpty());
        module.saveRecord(handle, callback);
        String path = (String) results.remove();
        // Saving a handle is expected to write its bytes to a new file under the internal files
        // dir's temp folder, here 10 zero bytes.
        assertTrue(path.startsWith(FileUtil.getFilesDir() + "/temp/"));
        assertArrayEquals(new byte[10], Files.readAllBytes(new File(path).toPath()));
        module.deleteFile(path);
        assertFalse(new File(path).exists());
    }

    @Test
    public void getRecordTmpFileMovesTempToRecordAndDropsSmallFiles() throws Exception {
        // Results arrive asynchronously, hence poll with a 5 second limit rather than remove().
        // With no temp files the answer is an empty JSON array.
        module.getRecordTmpFile(callback);
        assertEquals("[]", results.poll(5, TimeUnit.SECONDS));
        // Files of 5120 and 5119 bytes sit on each side of the size limit. Only the larger is
        // expected to move into record; the smaller is dropped, and temp is removed.
        write(new File(temp, "big.amr"), 5 * 1024);
        write(new File(temp, "small.amr"), 5 * 1024 - 1);
        module.getRecordTmpFile(callback);
        JSONArray paths = new JSONArray((String) results.poll(5, TimeUnit.SECONDS));
        File record = new File(FileUtil.getAppSDCardFileDir(), "record");
        assertEquals(1, paths.length());
        assertEquals(new File(record, "big.amr").getPath(), paths.getString(0));
        assertFalse(new File(record, "small.amr").exists());
        assertFalse(temp.exists());
    }
}
