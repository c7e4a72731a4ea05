package com.pd.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * An ImageView that shows the picture at a URL (the channel icons).
 */
public class RemoteImageView extends ImageView {

    private String imageUrl;

    public RemoteImageView(Context context) {
        super(context);
    }

    public RemoteImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Loads the picture unless this URL is already the one shown. */
    public void setImageUrl(String url) {
        // A null URL keeps the current picture; the same URL again, as when a row is rebound,
        // skips a reload.
        if (url == null || url.equals(imageUrl)) {
            return;
        }
        // Recorded before the load, so a repeat of this URL while loading is skipped too.
        imageUrl = url;
        Glide.with(getContext()).load(url).into(this);
    }
}
