/*
 * Stand-in for PromptDialog's Builder: the colours and text size the dialog is drawn with.
 */
package me.leefeng.promptlibrary;

import android.graphics.Color;

public class Builder {

    int backColor = Color.BLACK;
    int backAlpha = 90;
    int textColor = Color.WHITE;
    float textSize = 14;
    int roundColor = 0x78000000;

    public Builder backColor(int backColor) {
        this.backColor = backColor;
        return this;
    }

    public Builder textColor(int textColor) {
        this.textColor = textColor;
        return this;
    }

    public Builder textSize(float textSize) {
        this.textSize = textSize;
        return this;
    }

    public Builder roundColor(int roundColor) {
        this.roundColor = roundColor;
        return this;
    }
}
