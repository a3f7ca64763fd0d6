/*
 * A text view that counts down and fills a format string with the time left, then calls a listener
 * when the count reaches zero. startCountdown creates a Handler that redraws and re-posts itself
 * each second while startTime, the milliseconds left, stays positive. Detaching pauses the count
 * by dropping the pending tick, and reattaching subtracts the time spent away before ticking
 * again.
 */
package com.velsavex.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

import com.welrorex.share.dto.NotificationActionDto;

@SuppressLint("AppCompatCustomView")
public class CountDownTextView extends android.widget.TextView {

    /**
     * Created once, so while it is non-null any further call to startCountdown does nothing.
     */
    private Handler timerHandler;

    private boolean countdownPaused;

    /**
     * elapsedRealtime at the moment of detaching, used to charge the paused time on reattach.
     */
    private long pausedAt;

    private long startTime;

    public CountDownTextView(Context context) {
        super(context);
    }

    public CountDownTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public CountDownTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public interface OnCountdownFinishListener {
        void onCountdownFinished(NotificationActionDto dto);
    }

    public void startCountdown(long timeInMillis, String format, NotificationActionDto actionDto, OnCountdownFinishListener listener) {
        if (timerHandler == null) {
            startTime = timeInMillis;
            // The no-argument Handler uses the calling thread's looper, so startCountdown must run
            // on a thread that has one.
            timerHandler = new Handler() {

                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    // Example: 3,725,000 ms gives 1, 2 and 5, shown as 01:02:05, and hours wrap at
                    // 24. The format must take exactly one string argument.
                    int hours = (int) (startTime / (1000 * 60 * 60) % 24);
                    int minutes = (int) (startTime / (1000 * 60) % 60);
                    int seconds = (int) (startTime / (1000)) % 60;

                    if (hours > 0)
                        setText(String.format(format, String.format("%02d:%02d:%02d", hours, minutes, seconds)));
                    else
                        setText(String.format(format, String.format("%02d:%02d", minutes, seconds)));

                    // The tick that shows 00:00 also finishes the count: 2000 ms shows 00:02,
                    // 00:01 and then 00:00, and calls the listener.
                    if (startTime > 0) {
                        startTime -= 1000;
                        timerHandler.sendEmptyMessageDelayed(0, 1000);
                        CountDownTextView.this.setVisibility(VISIBLE);
                    } else {
                        listener.onCountdownFinished(actionDto);

                        removeCallbacksAndMessages(null);
                        CountDownTextView.this.setVisibility(GONE);
                    }
                }
            };

            timerHandler.sendEmptyMessage(0);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (countdownPaused && timerHandler != null) {
            countdownPaused = false;
            // Time spent detached still counts, so the countdown resumes at the time really left.
            startTime = Math.max(0, startTime - (SystemClock.elapsedRealtime() - pausedAt));
            timerHandler.sendEmptyMessage(0);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Pauses only if a tick is pending, so a countdown that has finished does not start again
        // on reattach.
        if (timerHandler != null && timerHandler.hasMessages(0)) {
            countdownPaused = true;
            pausedAt = SystemClock.elapsedRealtime();
            timerHandler.removeCallbacksAndMessages(null);
        }
        super.onDetachedFromWindow();
    }

}
