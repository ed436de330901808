/*
 * Static file helpers that depend on a context set by init(); both directory getters fail until
 * init() has run. Read and write errors are swallowed: a failed read returns an empty array, and a
 * failed write only prints the stack trace.
 */
package com.autonavi.foundation.utils;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.List;

public class FileUtil {
    private static Context sContext;

    public static void init(Context context) {
        // Keeps the application context rather than the passed activity, so the static field does
        // not hold that activity.
        sContext = context.getApplicationContext();
    }

    public static String getAppSDCardFileDir() {
        return sContext.getExternalFilesDir(null).getAbsolutePath();
    }

    public static String getFilesDir() {
        return sContext.getFilesDir().getAbsolutePath();
    }

    public static byte[] readFileData(File file) {
        try {
            return Files.readAllBytes(file.toPath());
        } catch (IOException e) {
            return new byte[0];
        }
    }

    public static void writeDatasToFile(String path, byte[] data) {
        File file = new File(path);
        file.getParentFile().mkdirs();
        try {
            Files.write(file.toPath(), data);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static void copyFolder(File from, File to) throws IOException {
        to.mkdirs();
        // Only plain files directly inside from are copied, replacing targets with the same name;
        // subfolders are skipped.
        for (File file : getFiles(from.getPath())) {
            Files.copy(file.toPath(), new File(to, file.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
    }

    public static void deleteFolder(File folder) {
        for (File file : getFiles(folder.getPath())) {
            file.delete();
        }
        // File.delete only removes an empty folder, so a folder that still holds a subfolder stays
        // in place.
        folder.delete();
    }

    public static List<File> getFiles(String folder) {
        File[] files = new File(folder).listFiles(File::isFile);
        // listFiles gives null when the path is missing or not a directory; otherwise the files
        // come back as an unmodifiable list.
        return files == null ? null : List.of(files);
    }
}
