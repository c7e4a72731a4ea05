/*
 * Stand-in for android-gif-drawable's GifImageView (see GifDrawable for why): an ImageView whose
 * GIF source from the layout (android:src) becomes a GifDrawable.
 */
package pl.droidsonroids.gif;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.io.IOException;

public class GifImageView extends ImageView {

    public GifImageView(Context context) {
        super(context);
    }

    public GifImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        int src = attrs == null ? 0
                : attrs.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "src", 0);
        if (src != 0) {
            try {
                setImageDrawable(new GifDrawable(getResources(), src));
            } catch (IOException | Resources.NotFoundException e) {
                // not a GIF: the drawable ImageView loaded stays
            }
        }
    }
}
