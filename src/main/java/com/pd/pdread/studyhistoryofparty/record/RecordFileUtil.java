package com.pd.pdread.studyhistoryofparty.record;

import android.os.Environment;

import java.io.File;

/**
 * Where the voice of a dubbing is kept: one WAV file per dubbing title, under pdread/record on the
 * external storage.
 */
public final class RecordFileUtil {

    private RecordFileUtil() {
    }

    /**
     * The same titleId always gives the same path, so a new recording replaces the old file.
     */
    public static String getFilePath(String titleId) {
        File dir = new File(Environment.getExternalStorageDirectory(), "pdread" + File.separator + "record");
        return new File(dir, titleId + ".wav").getPath();
    }
}
