/*
 * Stand-in for PromptDialog (me.leefeng.promptlibrary), which no registry here serves: the click
 * listener of an alert button.
 */
package me.leefeng.promptlibrary;

public interface PromptButtonListener {

    void onClick(PromptButton button);
}
