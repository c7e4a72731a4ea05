/*
 * Assembles the activity alert from its nested Builder. Callers fill the themes list through
 * getThemes() and set listeners. create() then reads all of that state once: it inflates the alert
 * layout, creates the dialog with an AppCompat alert theme, wires the optional positive and
 * negative buttons, and fills up to two theme rows. The Builder is itself the click listener for
 * the theme rows and forwards each tap to ThemeClickListener. The inflated view and the dialog are
 * left in public fields, where callers read them.
 */
package com.pd.pdread.dialog;

import app.util.FontHelper;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.pd.pdread.R;

import java.util.ArrayList;
import java.util.List;

public class ActivityAlertDialog extends Dialog {
    public ActivityAlertDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public static class Builder implements View.OnClickListener {
        private Context context;
        /**
         * Either listener may stay null. create() wires a button only when its listener was set
         * beforehand.
         */
        private OnClickListener positiveListener, negativeListener;
        private ThemeClickListener themeListener;
        /**
         * The caller adds to this list through getThemes(). create() uses only the first two
         * entries.
         */
        private List<String> themes = new ArrayList<>();

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * These are filled by create() and stay null until it runs.
         */
        public View view;
        public ActivityAlertDialog dialog;

        /**
         * Must run after the setters and after the themes are added. Later changes to the builder
         * do not reach the view that is already built.
         */
        public void create() {

            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            dialog = new ActivityAlertDialog(context, R.style.Theme_AppCompat_Dialog_Alert);
            view = inflater.inflate(R.layout.alert, null);

            if (positiveListener != null) {
                Button okButton = view.findViewById(R.id.positiveButton);
                okButton.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // The listener gets this dialog and the positive button constant, and it
                        // decides whether to close the dialog.
                        positiveListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                    }
                });
            }

            if (negativeListener != null) {
                Button cancelButton = view.findViewById(R.id.negativeButton);
                cancelButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        negativeListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                    }
                });
            }
            // With two or more themes, two rows and a remote title image are shown. For example,
            // [" A", "B ", "C"] gives "A" and "B", and C is ignored. With exactly one theme, only
            // the first row is shown and no title image loads. With none, neither row is made
            // visible and no theme click target is wired.
            if (themes.size() > 1) {
                //标题图片
                ImageView titleImage = view.findViewById(R.id.iv_bg_activityalert_title);
                // While the remote title loads, or if it fails, the bundled title drawable is
                // shown.
                RequestOptions options = new RequestOptions()
                        .placeholder(R.drawable.bg_activityalert_title)
                        .error(R.drawable.bg_activityalert_title)
                        .skipMemoryCache(false)
                        .format(DecodeFormat.PREFER_RGB_565)
                        .diskCacheStrategy(DiskCacheStrategy.RESOURCE);  //图片缓存到本地
                String imgTitleUrl = "https://static.newsapp.example/startPage/androidAlert.png";
                RequestBuilder<Drawable> thumbnailRequest =
                        Glide.with(context).load(imgTitleUrl);
                thumbnailRequest.apply(options);
                thumbnailRequest.into(titleImage);

                String theme = themes.get(0);
                ((TextView) view.findViewById(R.id.theam1)).setText(theme.trim());
                // Both theme texts are trimmed, so surrounding spaces in the list entries do not
                // show.
                theme = themes.get(1);
                ((TextView) view.findViewById(R.id.theam2)).setText(theme.trim());
                ((ImageView) view.findViewById(R.id.img1)).setImageResource(R.mipmap.ic_active);
                ((ImageView) view.findViewById(R.id.img2)).setImageResource(R.mipmap.ic_active);
                view.findViewById(R.id.textview_lineone).setVisibility(View.VISIBLE);
                view.findViewById(R.id.textview_linetwo).setVisibility(View.VISIBLE);
                // Both rows share the builder as their listener. onClick passes the tapped View,
                // so the receiver tells the rows apart by view id.
                view.findViewById(R.id.ll_imageone).setOnClickListener(this);
                view.findViewById(R.id.ll_imagetwo).setOnClickListener(this);
            } else if (themes.size() > 0) {
                view.findViewById(R.id.textview_lineone).setVisibility(View.VISIBLE);
                String theme = themes.get(0);
                ((TextView) view.findViewById(R.id.theam1)).setText(theme.trim());
                ((ImageView) view.findViewById(R.id.img1)).setImageResource(R.mipmap.ic_active);
                view.findViewById(R.id.ll_imageone).setOnClickListener(this);
            }
            // Fonts are applied after the texts are set, to the alert container and to the message
            // view.
            FontHelper.applyFont((LinearLayout) view.findViewById(R.id.alertActive), "N");
            FontHelper.applyFont((TextView) view.findViewById(R.id.message), "N");
        }

        public List<String> getThemes() {
            return themes;
        }

        /**
         * Must be set before any theme row can be tapped, because onClick calls this listener
         * without a null check. Returns the builder for chaining.
         */
        public Builder setThemeListener(ThemeClickListener listener) {
            this.themeListener = listener;
            return this;
        }

        /**
         * Only the listener is stored, and create() reads it later. Returns the builder for
         * chaining.
         */
        public Builder setNegativeButton(String text, OnClickListener listener) {
            this.negativeListener = listener;
            return this;
        }

        public Builder setPositiveButton(String text, OnClickListener listener) {
            this.positiveListener = listener;
            return this;
        }

        @Override
        public void onClick(View v) {
            themeListener.onThemeClick(v);
        }
    }

    public interface ThemeClickListener {
        void onThemeClick(View v);
    }
}
