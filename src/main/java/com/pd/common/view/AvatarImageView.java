package com.pd.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The round head picture of the account: the image is drawn clipped to the largest circle that
 * fits the view.
 */
public class AvatarImageView extends ImageView {

    private final Path circle = new Path();

    public AvatarImageView(Context context) {
        super(context);
    }

    public AvatarImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The path is rebuilt on every draw because the view size may have changed since the last
        // one.
        circle.reset();
        // The radius is half the shorter side, centred on the view. On a non-square view, the
        // parts of the image past the circle along the longer side are not drawn.
        circle.addCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, Path.Direction.CW);
        // save/restore limits the clip to the image drawing only.
        canvas.save();
        canvas.clipPath(circle);
        super.onDraw(canvas);
        canvas.restore();
    }
}
