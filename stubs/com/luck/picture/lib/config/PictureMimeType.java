/*
 * Stand-in for PictureSelector's PictureMimeType: the media kinds (1 image, 2 video, 3 audio).
 */
package com.luck.picture.lib.config;

public final class PictureMimeType {

    public static int ofImage() {
        return 1;
    }

    /** The kind of a picture type such as "image/jpeg", "video/mp4" or "audio/mpeg". */
    public static int pictureToVideo(String pictureType) {
        if (pictureType != null && pictureType.startsWith("video")) {
            return 2;
        }
        return pictureType != null && pictureType.startsWith("audio") ? 3 : 1;
    }
}
