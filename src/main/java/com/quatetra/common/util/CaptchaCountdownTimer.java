/*
 * Counts down a fixed number of seconds on a TextView using a platform CountDownTimer. start saves
 * the view's text, text size and enabled state, and each tick shows the seconds left, rounded up.
 * onFinish restores the saved state and allows the next start. setTextView must be called before
 * start.
 */
package com.quatetra.common.util;

import android.os.CountDownTimer;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * Counts down on a captcha button: disabled and showing the seconds left, then restored.
 */
public class CaptchaCountdownTimer {
    private final long seconds;
    private TextView textView;
    /**
     * Applied in px on every tick; it stays 0 unless set.
     */
    private float countdownTextSize;
    private boolean running;
    private CharSequence originalText;
    private float originalTextSize;
    private boolean originalEnabled;

    public CaptchaCountdownTimer(long seconds) {
        this.seconds = seconds;
    }

    /**
     * The view the countdown shows on; ticks and the final restore go to the latest one set.
     */
    public void setTextView(TextView textView) {
        this.textView = textView;
    }

    public void setCountdownTextSize(float px) {
        this.countdownTextSize = px;
    }

    /**
     * Starts the countdown; does nothing while one is running. Call on the main thread.
     */
    public void start() {
        if (running) {
            return;
        }
        running = true;
        originalText = textView.getText();
        originalTextSize = textView.getTextSize();
        originalEnabled = textView.isEnabled();
        new CountDownTimer(seconds * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                textView.setEnabled(false);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, countdownTextSize);
                // Rounds up: with 59 400 ms left this shows 60s, and with 1 ms left it shows 1s.
                textView.setText((millisUntilFinished + 999) / 1000 + "s");
            }

            @Override
            public void onFinish() {
                // Cleared first, so a start call made during the restore begins a new countdown.
                running = false;
                textView.setText(originalText);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, originalTextSize);
                textView.setEnabled(originalEnabled);
            }
        }.start();
    }
}
