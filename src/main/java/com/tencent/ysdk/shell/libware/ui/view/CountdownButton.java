/*
 * Button that starts a 60-second countdown when clicked. While counting, it shows the seconds left
 * and sends further clicks to onClickWhenCountdown instead of onClick. A single Runnable reposts
 * itself every second until the count runs out. Then stop restores the plain text.
 */
package com.tencent.ysdk.shell.libware.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

/**
 * Resend button: a click starts a 60 s countdown, during which clicks only tell the listener so.
 */
public class CountdownButton extends Button {
    private static final String TEXT = "重新发送";
    private OnCountdownClickListener listener;
    private boolean counting;
    private int left;
    /**
     * Shows the current value, then decrements it and reposts. Starting at 60, the text runs from
     * "60s" down to "1s", and the tick after that calls stop, about 60 seconds after start.
     */
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (left <= 0) {
                stop();
                return;
            }
            setText(left + "s后" + TEXT);
            left--;
            postDelayed(this, 1000);
        }
    };

    public CountdownButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setText(TEXT);
        // With no listener set, clicks do nothing and no countdown starts.
        setOnClickListener(v -> {
            if (listener == null) {
                return;
            }
            if (counting) {
                listener.onClickWhenCountdown(v);
            } else {
                // The listener runs before the countdown starts, so it sees the button still idle.
                listener.onClick(v);
                start();
            }
        });
    }

    public void setClickListener(OnCountdownClickListener listener) {
        this.listener = listener;
    }

    public void start() {
        // Dropping any pending tick first keeps a restart from running two countdowns at once.
        removeCallbacks(tick);
        counting = true;
        left = 60;
        tick.run();
    }

    /**
     * stop ends the countdown and resets the text. cancel only ends it and leaves the last
     * countdown text showing.
     */
    public void stop() {
        cancel();
        setText(TEXT);
    }

    public void cancel() {
        removeCallbacks(tick);
        counting = false;
    }

    public interface OnCountdownClickListener {
        void onClick(View view);

        void onClickWhenCountdown(View view);
    }
}
