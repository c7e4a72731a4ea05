/*
 * Builds a text-size picker with five buttons, smallest to largest, and keeps the chosen level in
 * AppState.fontSizeLevel. A caller registers one listener per size through the chained setters,
 * then calls create. create inflates the layout, marks the button for the current level, and wires
 * only the buttons whose listener is set. A click passes the builder's dialog to that listener and
 * then stores the matching level, 1 to 5. The inflated layout and the dialog stay in the public
 * view and dialog fields.
 */
package com.pd.pdread;

import app.core.AppState;
import app.util.FontHelper;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;

/**
 * 改变字体大小对话框
 */
public class FontSizeDialog extends Dialog {
    /**
     * Dialog for choosing the text size. AppState.fontSizeLevel holds the chosen level, from 1
     * (smallest) to 5 (largest).
     */
    public FontSizeDialog(Context context, int theme) {
        super(context, theme);
    }

    /**
     * Holds the context and five optional listeners. Every setter must run before create, because
     * create reads the listener fields once when it wires the buttons.
     */
    public static class FontSizeDialogBuilder {
        private Context context;
        public FontSizeDialog dialog;
        private DialogInterface.OnClickListener largerListener;
        private DialogInterface.OnClickListener largestListener;
        private DialogInterface.OnClickListener normalListener;
        private DialogInterface.OnClickListener smallerListener;
        private DialogInterface.OnClickListener smallestListener;

        public FontSizeDialogBuilder(Context context) {
            this.context = context;
        }

        /**
         * Puts the selected marker drawable on top of the button that matches
         * AppState.fontSizeLevel, e.g. level 4 marks R.id.larger. It needs view to be set first,
         * and the level must be 1 to 5: any other value leaves choosed null and the cast call
         * throws. It only adds the marker and is called once from create, so later clicks don't
         * move it.
         */
        private void updateSizeIndicator() {
            View choosed = null;
            switch (AppState.fontSizeLevel) {
                case 1:
                    choosed = view.findViewById(R.id.smallest);
                    break;
                case 2:
                    choosed = view.findViewById(R.id.smaller);
                    break;
                case 3:
                    choosed = view.findViewById(R.id.normal);
                    break;
                case 4:
                    choosed = view.findViewById(R.id.larger);
                    break;
                case 5:
                    choosed = view.findViewById(R.id.largest);
                    break;
            }
            ((RadioButton) choosed).setCompoundDrawablesWithIntrinsicBounds(null,
                    context.getResources().getDrawable(R.mipmap.pointselected), null,
                    null);
        }

        /**
         * Root of the layout inflated by create. It is null until create runs, and
         * updateSizeIndicator looks its buttons up here.
         */
        public View view;

        public void create() {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // A new dialog is made on every create call, so each listener receives the dialog from
            // the latest call.
            this.dialog = new FontSizeDialog(this.context, R.style.Theme_AppCompat_Dialog_Alert);

            View layout = inflater.inflate(R.layout.activity_h0203, null);
            view = layout;

            //初始化当前用户的大小选项
            updateSizeIndicator();

            // Each size button is wired only when its listener was set. A button without one gets
            // no click handler here and does not change the level.
            if (this.smallestListener != null) {
                ((Button) layout.findViewById(R.id.smallest)).setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        // The caller's listener runs before the new level is stored, so it still
                        // sees the previous AppState.fontSizeLevel.
                        smallestListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                        //将此选项保存到内存数据中
                        AppState.fontSizeLevel = 1;
                    }
                });
            }

            if (this.smallerListener != null) {
                ((Button) layout.findViewById(R.id.smaller)).setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        // Every listener is given DialogInterface.BUTTON_POSITIVE whichever size
                        // was picked; the sizes are told apart only by which listener runs.
                        smallerListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                        //将此选项保存到内存数据中
                        AppState.fontSizeLevel = 2;
                    }
                });
            }

            if (this.normalListener != null) {
                ((Button) layout.findViewById(R.id.normal)).setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        normalListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                        //将此选项保存到内存数据中
                        AppState.fontSizeLevel = 3;
                    }
                });
            }

            if (this.largerListener != null) {
                ((Button) layout.findViewById(R.id.larger)).setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        largerListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                        //将此选项保存到内存数据中
                        AppState.fontSizeLevel = 4;
                    }
                });

            }

            if (this.largestListener != null) {
                ((Button) layout.findViewById(R.id.largest)).setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        largestListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                        //将此选项保存到内存数据中
                        AppState.fontSizeLevel = 5;
                    }
                });

            }

            LinearLayout container = (LinearLayout) layout.findViewById(R.id.h0203_ll_activity);
            // Runs last, after the buttons are wired, and applies FontHelper's font with the "N"
            // argument to the layout's h0203_ll_activity container.
            FontHelper.applyFont(container, "N");
        }

        /**
         * Each setter stores one listener and returns this so calls chain. Setting one twice keeps
         * the last, and passing null leaves that button unwired.
         */
        public FontSizeDialogBuilder setLargerListener(DialogInterface.OnClickListener paramOnClickListener) {
            this.largerListener = paramOnClickListener;
            return this;
        }

        public FontSizeDialogBuilder setLargestListener(DialogInterface.OnClickListener paramOnClickListener) {
            this.largestListener = paramOnClickListener;
            return this;
        }

        public FontSizeDialogBuilder setNormalListener(DialogInterface.OnClickListener paramOnClickListener) {
            this.normalListener = paramOnClickListener;
            return this;
        }

        public FontSizeDialogBuilder setSmallerListener(DialogInterface.OnClickListener paramOnClickListener) {
            this.smallerListener = paramOnClickListener;
            return this;
        }

        public FontSizeDialogBuilder setSmallestListener(DialogInterface.OnClickListener paramOnClickListener) {
            this.smallestListener = paramOnClickListener;
            return this;
        }
    }
}
