/*
 * Stand-in for PictureSelector (com.luck.picture.lib), which no registry here serves. There is
 * no gallery, camera or previewer here: opening one does nothing, and the picked media come back
 * only in an intent made by putIntentResult, which obtainMultipleResult reads.
 */
package com.luck.picture.lib;

import android.app.Activity;
import android.content.Intent;

import com.luck.picture.lib.entity.LocalMedia;

import java.util.ArrayList;
import java.util.List;

public final class PictureSelector {

    private static final String EXTRA_RESULT_SELECTION = "extra_result_media";

    private PictureSelector() {
    }

    /**
     * The activity is ignored in this stub; PictureSelector keeps it to start its own screens.
     */
    public static PictureSelector create(Activity activity) {
        return new PictureSelector();
    }

    public PictureSelectionModel openGallery(int mimeType) {
        return new PictureSelectionModel();
    }

    public PictureSelectionModel openCamera(int mimeType) {
        return new PictureSelectionModel();
    }

    public void externalPicturePreview(int position, List<LocalMedia> medias) {
    }

    public void externalPictureVideo(String path) {
    }

    public void externalPictureAudio(String path) {
    }

    public static Intent putIntentResult(List<LocalMedia> data) {
        return new Intent().putExtra(EXTRA_RESULT_SELECTION, new ArrayList<LocalMedia>(data));
    }

    @SuppressWarnings("unchecked")
    public static List<LocalMedia> obtainMultipleResult(Intent data) {
        List<LocalMedia> result = data == null ? null
                : (List<LocalMedia>) data.getSerializableExtra(EXTRA_RESULT_SELECTION);
        return result == null ? new ArrayList<LocalMedia>() : result;
    }
}
