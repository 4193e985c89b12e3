/*
 * Drives the countdown by posting itself on the view's message queue: each run shows the seconds
 * left and reposts itself one second later, until the run at zero calls stop, which restores the
 * saved text.
 */
package com.common.widget.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A "get code" button: start disables it and counts 60 seconds down in its text, then gives the
 * text and the button back.
 */
public class CountdownView extends AppCompatTextView implements Runnable {

    private static final int TOTAL_SECONDS = 60;

    private CharSequence idleText;
    private int secondsLeft;

    public CountdownView(Context context) {
        this(context, null);
    }

    public CountdownView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void start() {
        idleText = getText();
        setEnabled(false);
        secondsLeft = TOTAL_SECONDS;
        post(this);
    }

    public void stop() {
        removeCallbacks(this);
        setText(idleText);
        setEnabled(true);
    }

    @Override
    public void run() {
        // Starting from 60, the texts 60 s down to 1 s each show for one second, and the next run
        // then restores the text.
        if (secondsLeft == 0) {
            stop();
            return;
        }
        setText(secondsLeft + " s");
        secondsLeft--;
        postDelayed(this, 1000);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Drops any pending tick so the runnable does not outlive the window.
        removeCallbacks(this);
        super.onDetachedFromWindow();
    }
}
