package com.hjq.bar;

/**
 * Stand-in for the TitleBar library's click listener (not served): taps on the bar's left, title
 * and right parts.
 */
public interface OnTitleBarListener {

    void onLeftClick(TitleBar titleBar);

    void onTitleClick(TitleBar titleBar);

    void onRightClick(TitleBar titleBar);
}
