/*
 * Builds the photo directory path under external storage from the configured directory name,
 * creating the directory and its parent first if they are missing.
 */
package com.ralvira.camera.util;

import android.os.Environment;

import com.ralvira.camera.CameraApp;

import java.io.File;

public class FileUtils {
    public static String getPhotoDirPath() {
        String photoDirPath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + CameraApp.photoDirName;
        File fileDir = new File(photoDirPath);
        if (!fileDir.getParentFile().exists()) {
            createDir(fileDir.getParentFile());
        }
        if (!fileDir.exists()) {
            createDir(fileDir);
        }
        return Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + CameraApp.photoDirName;
    }

    /**
     * Creates missing ancestors recursively, then makes this directory. It returns the result of
     * mkdir, which is false if the directory already exists or cannot be made.
     */
    public static boolean createDir(File dirPath) {
        while (!dirPath.getParentFile().exists()) {
            createDir(dirPath.getParentFile());
        }
        return dirPath.mkdir();
    }
}
