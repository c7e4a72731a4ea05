/*
 * Stand-in for PromptDialog's PromptButton: the text, size and listener of an alert button.
 */
package me.leefeng.promptlibrary;

public class PromptButton {

    final String text;
    final PromptButtonListener listener;
    float textSize = 16;

    public PromptButton(String text, PromptButtonListener listener) {
        this.text = text;
        this.listener = listener;
    }

    public void setTextSize(float textSize) {
        this.textSize = textSize;
    }
}
