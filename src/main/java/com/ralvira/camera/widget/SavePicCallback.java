package com.ralvira.camera.widget;

/**
 * Told by the camera how taking a picture ended (PhotoSaveHandler, on the main thread).
 */
public interface SavePicCallback {

    /** The picture is saved as a JPEG at photoPath and known to the media store. */
    void onSaveSuccess(String photoPath);

    /** No picture could be taken or saved. */
    void onSaveError(String message);
}
