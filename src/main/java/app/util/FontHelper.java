/*
 * Keeps two process-wide typefaces loaded once from font assets and applies one of them to a view
 * and, recursively, to every TextView beneath it. loadFonts must run before applyFont; until both
 * fields are set, applyFont does nothing.
 */
package app.util;

import app.core.FontStyle;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class FontHelper {
    public static Typeface normalTypeface;
    public static Typeface regularTypeface;

    /**
     * The null checks make repeated calls cheap: each font file is read from assets only on the
     * first call.
     */
    public static void loadFonts(Context context) {
        AssetManager assetManager = context.getAssets();
        if (normalTypeface == null) {
            normalTypeface = Typeface.createFromAsset(assetManager, "fonts/SourceHanSansCN-Normal.otf");
        }
        if (regularTypeface == null) {
            regularTypeface = Typeface.createFromAsset(assetManager, "fonts/SourceHanSansCN-Regular.otf");
        }
    }

    public static void applyFont(View view, String typeFace) {
        // Skips silently if either font is still unloaded, which is what happens when loadFonts
        // has not run yet.
        if (view == null || normalTypeface == null || regularTypeface == null) {
            return;
        }
        // Any style string other than the regular one gets the normal face, including unknown
        // values.
        Typeface assignTypeface = normalTypeface;
        if (typeFace.equals(FontStyle.SYHT_M.getValue())) {
            assignTypeface = normalTypeface;
        } else if (typeFace.equals(FontStyle.SYHT_R.getValue())) {
            assignTypeface = regularTypeface;
        }

        // Subclasses of TextView such as buttons and edit fields take this branch; other leaf
        // views are left unchanged.
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            textView.setTypeface(assignTypeface);
            // Removes the extra top and bottom padding Android adds for font ascent and descent,
            // so text height follows the glyphs.
            textView.setIncludeFontPadding(false);
        } else if (view instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) view;
            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                // Depth-first recursion over the child views, reusing the same style string at
                // every level.
                applyFont(viewGroup.getChildAt(i), typeFace);
            }
        }
    }
}
