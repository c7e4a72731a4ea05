/*
 * Resolves the pdread/cut/photo folder under external storage, creating it and any missing parents
 * when first requested, for saved composite photos.
 */
package com.pd.pdread.saltefalgtwo;

import android.os.Environment;

import java.io.File;

public class PhotoStorage {
    //创建文件路径
    private static final File cutDirectory = new File(Environment.getExternalStorageDirectory(), "pdread" + File.separator + "cut");
    private static final File photoDirectory = new File(cutDirectory, "photo");

    public static File getPhotoDirectory() {
        if (!photoDirectory.exists()) {
            photoDirectory.mkdirs();
        }
        return photoDirectory;
    }

}
