/*
 * Records microphone audio as AMR narrow-band into one temp file and stops itself on a main-looper
 * timer. It then passes the bytes to CAjxBLBinaryCenter and gives the handle to a script callback.
 * Before recording, start() always ends any running recording, so at most one recorder exists.
 * stop() reads the file, renames it after the handle and calls back. Both methods lock the one
 * shared instance.
 */
package com.autonavi.business.audio;

import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;

import com.autonavi.foundation.utils.FileUtil;
import com.autonavi.minimap.ajx3.core.JsFunctionCallback;

import java.io.File;

public class AmrAudioRecordManager {
    private static final AmrAudioRecordManager INSTANCE = new AmrAudioRecordManager();
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * start() posts this and stop() removes it, so an early stop cancels the pending timeout.
     */
    private final Runnable mTimeUp = this::stop;
    private MediaRecorder mRecorder;
    private File mFile;
    private JsFunctionCallback mCallback;

    public static AmrAudioRecordManager getInstance() {
        return INSTANCE;
    }

    public synchronized void start(int seconds, JsFunctionCallback callback) {
        stop();
        File file = new File(FileUtil.getAppSDCardFileDir() + "/temp", "recording.amr");
        file.getParentFile().mkdirs();
        MediaRecorder recorder = new MediaRecorder();
        try {
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            recorder.setOutputFile(file.getAbsolutePath());
            recorder.prepare();
            recorder.start();
        } catch (Exception e) {
            // When setup fails, no field is set, so isRecording() stays false and the callback is
            // never called.
            recorder.release();
            return;
        }
        mRecorder = recorder;
        mFile = file;
        mCallback = callback;
        // For example, 2 seconds gives a 2000 ms delay on the main looper.
        mHandler.postDelayed(mTimeUp, seconds * 1000L);
    }

    public synchronized void stop() {
        if (mRecorder == null) {
            return;
        }
        mHandler.removeCallbacks(mTimeUp);
        try {
            mRecorder.stop();
        } catch (RuntimeException e) {
            // stopped before any audio came: the file stays as it is
        }
        mRecorder.release();
        mRecorder = null;
        // The counter is raised first because addBinaryDataS stores under the current
        // HANDLE_START. From 2000, the first handle is 2001.
        CAjxBLBinaryCenter.HANDLE_START += 1;
        int handle = CAjxBLBinaryCenter.addBinaryDataS(FileUtil.readFileData(mFile), false);
        mFile.renameTo(new File(mFile.getParentFile(), "handle-" + handle + ".amr"));
        if (mCallback != null) {
            mCallback.callback(handle);
        }
    }

    public synchronized boolean isRecording() {
        return mRecorder != null;
    }
}
