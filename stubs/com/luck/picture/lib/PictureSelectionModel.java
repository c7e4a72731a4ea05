/*
 * Stand-in for PictureSelector's PictureSelectionModel: the picker settings. There is no gallery
 * or camera here, so forResult opens nothing; a picked result comes back only as an
 * onActivityResult intent made with PictureSelector.putIntentResult.
 */
package com.luck.picture.lib;

public class PictureSelectionModel {

    PictureSelectionModel() {
    }

    /**
     * This setting is ignored in this stub; PictureSelector keeps it for the picker it opens.
     */
    public PictureSelectionModel maxSelectNum(int maxSelectNum) {
        return this;
    }

    public PictureSelectionModel minSelectNum(int minSelectNum) {
        return this;
    }

    public PictureSelectionModel imageSpanCount(int imageSpanCount) {
        return this;
    }

    public PictureSelectionModel selectionMode(int selectionMode) {
        return this;
    }

    public PictureSelectionModel compress(boolean compress) {
        return this;
    }

    public PictureSelectionModel enableCrop(boolean enableCrop) {
        return this;
    }

    public void forResult(int requestCode) {
    }
}
