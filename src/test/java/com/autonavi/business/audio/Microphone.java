/*
 * Robolectric shadow of MediaRecorder, turned on per test class through @Config. Recording code
 * runs without a device microphone, and its output file ends up with known contents.
 */
package com.autonavi.business.audio;

import android.media.MediaRecorder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaRecorder;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;

/** Plays the microphone: a stopped recorder's file holds SOUND. */
@Implements(MediaRecorder.class)
public class Microphone extends ShadowMediaRecorder {
    /**
     * 6144 bytes: the six-byte text header followed by zero padding.
     */
    public static final byte[] SOUND = Arrays.copyOf("#!AMR\n".getBytes(), 6 * 1024);

    @Implementation
    @Override
    protected void stop() {
        super.stop();
        try {
            Files.write(Paths.get(getOutputPath()), SOUND);
        } catch (IOException e) {
            // Wrapped as unchecked because the overridden stop() declares no checked exception.
            throw new UncheckedIOException(e);
        }
    }
}
